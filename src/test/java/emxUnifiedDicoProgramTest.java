import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

// The cache of extension names lives as long as the JVM: each firing takes its own CE stamp.
public class emxUnifiedDicoProgramTest {
	static {
		// Before the logger is first made, as a server's settings would be.
		System.setProperty("org.slf4j.simpleLogger.log.DeployementExtensionTrigger", "trace");
	}

	private static Set<String> fire(Context context, String ceStamp) throws Exception {
		context.CEStamp = ceStamp;
		TriggerExample.addDeployementExtension(context, "P1", "Released");
		return context.objectInterfaces.get("P1");
	}

	@Test
	public void addsTheRuleAndAutomaticExtensionsNotYetOnTheObject() throws Exception {
		Context context = TriggerExample.dictionary();
		assertEquals(Set.of("Present", "DeplA", "AutoBase", "AutoPart"), fire(context, "job"));
		assertEquals("VPLM", context.getApplication());
	}

	@Test
	public void tracesTheExtensionsAdded() throws Throwable {
		Context context = TriggerExample.dictionary();
		String printed = Captured.output(() -> fire(context, "trace"));
		assertTrue(printed.contains("AddDeployementExtension. Extension(s) added :"));
		assertTrue(printed.contains("DeplA "));
	}

	@Test
	public void addsOnlyWhatTheDictionaryAndSecurityContextAllow() throws Exception {
		// The rule names Foreign, which is declared on Other only.
		Context context = TriggerExample.dictionary();
		context.role = "ctx::Designer.Acme.SpaceB";
		assertEquals(Set.of("Present", "AutoBase", "AutoPart"), fire(context, "spaceB"));

		context = TriggerExample.dictionary();
		context.newTyping = false;
		assertEquals(Set.of("Present"), fire(context, "newTypingOff"));

		context = TriggerExample.dictionary();
		context.role = "";
		assertEquals(Set.of("Present"), fire(context, "noRole"));
		context.role = "ctx::Designer.Acme";
		assertEquals(Set.of("Present"), fire(context, "twoParts"));

		context = TriggerExample.dictionary();
		context.objects.put("P1", "Document");
		assertEquals(Set.of("Present"), fire(context, "notAClass"));

		// The rule names an interface that is not declared, so the print of interfaces fails.
		context = TriggerExample.dictionary();
		context.deploymentRules.set(0, new String[] {"Part", "Released", "SpaceA", "Undeclared"});
		assertEquals(Set.of("Present", "AutoBase", "AutoPart"), fire(context, "undeclared"));
	}

	@Test
	public void reusesTheListForTheSameStampTypeAndPolicy() throws Exception {
		Context context = TriggerExample.dictionary();
		fire(context, "cached");
		// Another security context computes its own list.
		context.role = "ctx::Designer.Acme.SpaceB";
		context.objectInterfaces.put("P1", new HashSet<>(Set.of("Present")));
		assertEquals(Set.of("Present", "AutoBase", "AutoPart"), fire(context, "cached"));

		context.role = "ctx::Designer.Acme.SpaceA";
		context.deploymentRules.clear();
		context.objectInterfaces.put("P1", new HashSet<>(Set.of("Present")));
		assertEquals(Set.of("Present", "DeplA", "AutoBase", "AutoPart"), fire(context, "cached"));

		context.objectInterfaces.put("P1", new HashSet<>(Set.of("Present")));
		assertEquals(Set.of("Present", "AutoBase", "AutoPart"), fire(context, "computedAnew"));
	}
}
