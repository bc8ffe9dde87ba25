/*
 * Fires the data-setup cleaning trigger through TriggerExample on a fresh in-memory resource-set
 * Context in each test. Each test then checks which object ids are left, in insertion order, and
 * what Captured took from standard output and error. The static block sets the
 * DataSetupCleaningTrigger logger to debug before it is made, and the trace assertions rely on
 * that.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

public class emxDataSetupProgramTest {
	static {
		// Before the logger is first made, as a server's settings would be.
		System.setProperty("org.slf4j.simpleLogger.log.DataSetupCleaningTrigger", "debug");
	}

	@Test
	public void deleteRemovesTheSubItemAndItsCriterionValuesOnly() throws Throwable {
		Context context = TriggerExample.resourceSets();
		// Captured gives back all the text the trigger printed, and any exception the action
		// throws still reaches the test.
		String printed = Captured.output(() -> TriggerExample.delete(context, "PLMResourceSet2SubItem", "SI1"));
		// DOC1 is not a PLMResourceSet type; RS1 is over another relationship type.
		assertEquals(List.of("RS1", "DOC1"), List.copyOf(context.objects.keySet()));
		assertTrue(printed.contains(" action sur PLMResourceSet2SubItem"));
	}

	@Test
	public void deleteTracesAtDebug() throws Throwable {
		Context context = TriggerExample.resourceSets();
		String printed = Captured.output(() -> TriggerExample.delete(context, "PLMResourceSet2SubItem", "SI1"));
		// The count is 3: SI1 and the criterion values CV1 and CV2, the same objects that the
		// first test sees removed.
		assertTrue(printed.contains("DataSetupCleaningTrigger - Nombre d'objets a detruire : 3"));
	}

	@Test
	public void disconnectDeletesTheObjectOnlyForItsOwnRelationshipType() throws Throwable {
		Context context = TriggerExample.resourceSets();
		String printed = Captured.output(() -> TriggerExample.disconnect(context, "PLMResourceSet2SubItem", "SI1"));
		assertTrue(printed.contains("Disconnect = PLMResourceSet2SubItem to PLMResourceSetSubItem SI1"));
		TriggerExample.disconnect(context, "PLMResourceSetSubItem2CriterionValue", "CV1");
		// SI1 and CV1 are gone, each deleted by a disconnect over its own relationship type, while
		// CV2 was never disconnected and stays.
		assertEquals(List.of("RS1", "CV2", "DOC1"), List.copyOf(context.objects.keySet()));

		// Crossed pairs delete nothing.
		TriggerExample.disconnect(context, "PLMResourceSet2SubItem", "CV2");
		TriggerExample.disconnect(context, "PLMResourceSetSubItem2CriterionValue", "RS1");
		assertEquals(List.of("RS1", "CV2", "DOC1"), List.copyOf(context.objects.keySet()));
	}
}
