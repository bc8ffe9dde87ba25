/*
 * Deletes business objects from two trigger entry points. `delete` starts from the object named by
 * the TOOBJECTID environment value and expands one level along
 * PLMResourceSetSubItem2CriterionValue. It gathers that object plus every related object whose
 * type begins with PLMResourceSet, then deletes each gathered id. `disconnect` reads the
 * relationship type, object type and object id from the environment and deletes the object only
 * for two fixed relationship/type pairs. Debug output goes through `printTrace` under one logger
 * name.
 */
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.HashSet;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class emxDataSetupProgram_mxJPO {

	private static final String _traceName = "DataSetupCleaningTrigger"; 
	  
	/**
	 * The id is passed as the `$1` argument rather than concatenated into the MQL text.
	 */
	private void deleteObj(Context context, String objectId ) throws Exception {
		final String [] args = {objectId};

		MqlUtil.mqlCommand(context, "delete businessobject $1", true, args);
	}

	private void printTrace(String message, Object... parameters) {
		final Logger logger = LoggerFactory.getLogger(_traceName); 
		
	    if ((logger != null) && logger.isDebugEnabled()) {
	    	logger.debug(message, parameters);
	    }
	}

	public int delete(Context context, String [] args) throws Exception {
		MqlUtil.mqlCommand(context, "notice \" action sur " + args[0] + "\"");
		
		String objectId = MqlUtil.mqlCommand(context, "get env TOOBJECTID");
		
		printTrace("{}.to = {}", args[0], objectId);

		// A set, so the start object and any object reached twice are each deleted once.
		Set <String> ids = new HashSet<>();

		// The start object is always deleted, whatever its type.
		ids.add(objectId);

		BusinessObject businessObject = new BusinessObject(objectId);
		businessObject.open(context);

		StringList objectSelects = new StringList();
		objectSelects.add("type");
        objectSelects.add("id");

        StringList relSelects = new  StringList();
        relSelects.add("id");
 
		// Flags false/true and level 1 ask for relationships in one direction only, one level
		// deep, with each target's type and id selected.
		ExpansionWithSelect expansion = businessObject.expandSelect(context, 
				"PLMResourceSetSubItem2CriterionValue", 
				"*",
				objectSelects, relSelects, 
				false, true, (short)1);
		
		RelationshipWithSelectItr itr = new RelationshipWithSelectItr(expansion.getRelationships());
		while (itr.next()) {
			RelationshipWithSelect rel = itr.obj();
			BusinessObject from = rel.getFrom();
			BusinessObjectWithSelect target = rel.getTarget();
			
			printTrace("{} -- {} --> {}", from, rel.getRelationshipType().getName(), target);

			String typeId = target.getSelectData("type");

	        // A prefix test, so PLMResourceSet and any type named PLMResourceSet… such as
	        // PLMResourceSetSubItemCriterionValue are both collected.
	        if (typeId.startsWith("PLMResourceSet")) {
				ids.add(target.getSelectData("id"));
				
			}	
		}
		// The object is closed before any deletion starts.
		businessObject.close(context);
		printTrace("Nombre d'objets a detruire : {}", ids.size());
		
		printTrace("Nombre d'objets a detruire (2) : {}", ids.size());

		// HashSet order is unspecified, so deletions happen in no fixed order.
		for (String id : ids) {
			deleteObj(context, id);
		}
		
		return (0);
	}
	
	public int disconnect(Context context, String[] args) throws Exception {
		String relType = MqlUtil.mqlCommand(context, "get env $1", new String[] {"RELTYPE"});
		String type = MqlUtil.mqlCommand(context, "get env $1", new String[] {"TYPE"});
		String objectId = MqlUtil.mqlCommand(context, "get env $1", new String[] {"OBJECTID"});
		String object = MqlUtil.mqlCommand(context, "get env $1", new String[] {"OBJECT"}); 

		System.out.println("Disconnect = " + relType + " to " + object);


		// `&&` binds tighter than `||`, so exactly two relationship/type pairs trigger the delete.
		if ("PLMResourceSet2SubItem".equals(relType) && "PLMResourceSetSubItem".equals(type) ||
			"PLMResourceSetSubItem2CriterionValue".equals(relType) && "PLMResourceSetSubItemCriterionValue".equals(type)) {
			deleteObj(context, objectId);
		}
		return (0);
	}
}
