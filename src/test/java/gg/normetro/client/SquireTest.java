package gg.normetro.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class SquireTest
{
	@Test
	void theExampleScenarioGivesItsActions() throws Exception
	{
		List<String> actions = Squire.run(Files.readAllLines(Path.of("examples/example.txt")), false).client.actions;

		assertTrue(actions.containsAll(List.of(
			"1 client: sound 2690 muted",
			"1 client: sound 1000 played",
			"1 RunEnableTask: toggle run")), actions.toString());
	}
}
