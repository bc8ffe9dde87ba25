// The example start: it does the server's part and no more. It fills a Context in memory, sets the
// trigger macros and args the way the server does, fires each trigger program and prints what
// changed.
import java.util.LinkedHashSet;
import java.util.List;

import matrix.db.Context;

public class TriggerExample {
	public static void main(String[] args) throws Exception {
		Context context = resourceSets();
		delete(context, "PLMResourceSet2SubItem", "SI1");
		System.out.println("After delete, objects left: " + context.objects.keySet());

		context = resourceSets();
		disconnect(context, "PLMResourceSet2SubItem", "SI1");
		System.out.println("After disconnect, objects left: " + context.objects.keySet());

		context = dictionary();
		addDeployementExtension(context, "P1", "Released");
		System.out.println("After AddDeployementExtension, interfaces on P1: " + context.objectInterfaces.get("P1"));
	}

	// Resource set RS1 over PLMResourceSet2SubItem to its sub-item SI1, and SI1 over
	// PLMResourceSetSubItem2CriterionValue to the criterion values CV1 and CV2 and to a Document DOC1.
	public static Context resourceSets() {
		Context context = new Context();
		context.objects.put("RS1", "PLMResourceSet");
		context.objects.put("SI1", "PLMResourceSetSubItem");
		context.objects.put("CV1", "PLMResourceSetSubItemCriterionValue");
		context.objects.put("CV2", "PLMResourceSetSubItemCriterionValue");
		context.objects.put("DOC1", "Document");
		context.relationships.add(new String[] {"PLMResourceSet2SubItem", "RS1", "SI1"});
		for (String value : List.of("CV1", "CV2", "DOC1")) {
			context.relationships.add(new String[] {"PLMResourceSetSubItem2CriterionValue", "SI1", value});
		}
		return context;
	}

	// Fired on a relationship: args[0] is its type, TOOBJECTID its to end.
	public static void delete(Context context, String relType, String toObjectId) throws Exception {
		context.env.put("TOOBJECTID", toObjectId);
		new emxDataSetupProgram_mxJPO().delete(context, new String[] {relType});
	}

	// Fired when the object is disconnected over relType.
	public static void disconnect(Context context, String relType, String objectId) throws Exception {
		context.env.put("RELTYPE", relType);
		context.env.put("TYPE", context.objects.get(objectId));
		context.env.put("OBJECTID", objectId);
		context.env.put("OBJECT", context.objects.get(objectId) + " " + objectId);
		new emxDataSetupProgram_mxJPO().disconnect(context, new String[0]);
	}

	// Dictionary classes Base, Part (under Base) and Other; an object P1 of type Part with the
	// interface Present on it; a rule for Part and policy Released in projects SpaceA and SpaceB.
	public static Context dictionary() {
		Context context = new Context();
		context.user = "Designer1";
		context.role = "ctx::Designer.Acme.SpaceA";
		context.CEStamp = "CE-example";
		context.newTyping = true;
		context.classParents.put("Base", null);
		context.classParents.put("Part", "Base");
		context.classParents.put("Other", null);
		context.objects.put("P1", "Part");
		context.objectInterfaces.put("P1", new LinkedHashSet<>(List.of("Present")));
		context.interfaceTypes.put("DeplA", List.of("Part"));
		context.interfaceTypes.put("Foreign", List.of("Other"));
		context.interfaceTypes.put("AutoBase", List.of("Base"));
		context.interfaceTypes.put("AutoPart", List.of("Part"));
		context.interfaceTypes.put("Present", List.of("Part"));
		context.interfaceTypes.put("AutoOther", List.of("Other"));
		context.automaticInterfaces.addAll(List.of("AutoBase", "AutoPart", "Present", "AutoOther"));
		context.deploymentRules.add(new String[] {"Part", "Released", "SpaceA", "DeplA"});
		context.deploymentRules.add(new String[] {"Part", "Released", "SpaceB", "Foreign"});
		return context;
	}

	// Fired on a new object: args are event, object id, type and policy.
	public static void addDeployementExtension(Context context, String objectId, String policy) throws Exception {
		String[] args = {"create", objectId, context.objects.get(objectId), policy};
		new emxUnifiedDicoProgram_mxJPO(context, args).AddDeployementExtension(context, args);
	}
}
