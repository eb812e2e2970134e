package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import net.runelite.api.Client;

@TaskDesc(name = "Preventing Logout")
public class PreventLogoutTask extends Task {
	private long nextDelay;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	@Inject
	private Client client;
	private static int[] keyEventValues;

	static {
		initKeyValues();
	}
	
	public boolean run() {
		if (isIdle()) {
			this.nextDelay = this.randomDelay();
			executor.submit(this::pressLogoutKeys);
			return keyEventValues[0] != 0;
		}
		return keyEventValues[1] != 0;
	}
	
	private double clampDelay(final double delay) {
		return Math.max(keyEventValues[0], Math.min(13000.0, delay));
	}
	
	// Sends a backspace press, release and typed event to the game canvas.
	private void pressLogoutKeys() {
		final KeyEvent pressEvent = new KeyEvent(this.client.getCanvas(), keyEventValues
				[2], System.currentTimeMillis(), keyEventValues[3], keyEventValues[4]);
		this.client.getCanvas().dispatchEvent(pressEvent);
		final KeyEvent releaseEvent = new KeyEvent(this.client.getCanvas(), keyEventValues
				[5], System.currentTimeMillis(), keyEventValues[1], keyEventValues[4]);
		this.client.getCanvas().dispatchEvent(releaseEvent);
		final KeyEvent typedEvent = new KeyEvent(this.client.getCanvas(), keyEventValues
				[6], System.currentTimeMillis(), keyEventValues[1], KeyEvent.VK_UNDEFINED, (char) keyEventValues[4]);
		this.client.getCanvas().dispatchEvent(typedEvent);
	}
	
	private static boolean lessThan(int left, int right) {
	    return left < right;
	}
	
	// Idle time is the smaller of the keyboard and mouse idle ticks.
	private boolean isIdle() {
		int idleTicks = this.client.getKeyboardIdleTicks();
		if (lessThan(this.client.getMouseIdleTicks(), idleTicks)) {
			idleTicks = this.client.getMouseIdleTicks();
		}
		return idleTicks >= this.nextDelay ? (keyEventValues[0] & " ".length()) != 0 : (keyEventValues[1] & " ".length()) != 0;
	}
	
	private long randomDelay() {
		return (long)this.clampDelay(Math.round(ThreadLocalRandom.current().nextGaussian() * 8000.0));
	}
	
	private static void initKeyValues() {
		keyEventValues = new int[7];
		keyEventValues[0] = " ".length();
		keyEventValues[1] = ((0x32 ^ 0x74) & ~(0xE6 ^ 0xA2)) & (0x8F ^ 0xBB ^ (0x9A ^ 0xA0) ^ -" ".length());
		keyEventValues[2] = KeyEvent.KEY_PRESSED;
		keyEventValues[3] = 1024;
		keyEventValues[4] = KeyEvent.VK_BACK_SPACE;
		keyEventValues[5] = KeyEvent.KEY_RELEASED;
		keyEventValues[6] = KeyEvent.KEY_TYPED;
	}
}
