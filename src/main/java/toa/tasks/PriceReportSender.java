package toa.tasks;

import gg.normetro.client.util.Log;

import java.util.Collection;

import net.runelite.client.game.ItemStack;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Prices;

/**
 * Builds the report of a raid's loot with SettingsMap and writes it to the client's log: the unique
 * piece, each item with its quantity and price, the total, the raid level and, unless anonymized,
 * the player's name.
 */
public class PriceReportSender {

    private PriceReportSender() {
    }

    public static void sendPriceReport(ItemStack uniquePiece, Collection<ItemStack> loot, String level, boolean anonymize) {
        SettingsMap report = new SettingsMap();
        if (uniquePiece != null) {
            report.put("unique", toEntry(uniquePiece));
        }

        SettingsMap[] items = new SettingsMap[loot.size()];
        int total = 0;
        int i = 0;
        for (ItemStack stack : loot) {
            items[i++] = toEntry(stack);
            total += Prices.getItemPrice(stack.getId()) * stack.getQuantity();
        }
        report.put("items", items);
        report.put("total", total);
        report.put("level", level);
        if (!anonymize) {
            report.put("player", Players.getLocal().getName());
        }

        Log.info(report.toString());
    }

    private static SettingsMap toEntry(ItemStack stack) {
        SettingsMap entry = new SettingsMap();
        entry.put("id", stack.getId());
        entry.put("quantity", stack.getQuantity());
        entry.put("price", Prices.getItemPrice(stack.getId()));
        return entry;
    }
}
