/*
 * Adds deployment-extension interfaces to a business object when the PLM dictionary reports new
 * typing as active. `AddDeployementExtension` fetches the dictionary into `_dico`, switches the
 * context to VPLM and resolves the type's class. It then reads candidate interface names from an
 * SLRU cache keyed by `TypePolicyPair`. On a miss, `getDeployementExtension` computes them from a
 * business rule plus the automatic interfaces of the class and its ancestors. Candidates already
 * on the object, or not declared on a type the class is kind of, are dropped, and the rest are
 * added in a single `mod bus` command. `getDeployementExtension` reads `_dico`, so it relies on
 * `AddDeployementExtension` having set it first.
 */
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.dassault_systemes.knowledge_impls.KweBasicSLRUCache;
import com.dassault_systemes.knowledge_impls.KweBasicSLRUCacheManager;
import com.dassault_systemes.knowledge_itfs.IKweBRServices;
import com.dassault_systemes.knowledge_itfs.IKweInstance;
import com.dassault_systemes.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class emxUnifiedDicoProgram_mxJPO
{
	/**
	 * Set on each `AddDeployementExtension` call and read later by `getDeployementExtension`
	 * through the cache filler.
	 */
	private IPLMDictionaryPublicItf	_dico = null;
	private static String _traceName = "DeployementExtensionTrigger"; 
	private Logger _logger = LoggerFactory.getLogger(_traceName);
	/**
	 * Evaluated once, when the instance is created; later changes to the logger level are not
	 * seen.
	 */
	private boolean _isTracing = (_logger != null) && _logger.isTraceEnabled();

	public emxUnifiedDicoProgram_mxJPO(Context context, String[] args) throws Exception	{
	}

	// Local Method for trace purpose.
	public void trace(int level, String message) {
		if (_isTracing) _logger.trace(message);
	}

	/**
	 * Cache key for the extension list. `equals` compares each field as `"" + field`, so a null
	 * field equals a field holding the text "null".
	 */
	public static class TypePolicyPair {
		public final String CEStamp;
		public final String user;
		public final String role;
		public final String typeName;
		public final String policyName;

		public TypePolicyPair(String CE, String user, String role, String type, String policy)
		{ CEStamp = CE;this.user = user;this.role = role;typeName = type; policyName = policy; }

		@Override
		public boolean equals(Object other) {
			if (!(other instanceof TypePolicyPair)) return false;
			TypePolicyPair otherPair = (TypePolicyPair)other;

			return (("" + CEStamp).equals("" + otherPair.CEStamp))
					&& (("" + user).equals("" + otherPair.user))
					&& (("" + role).equals("" + otherPair.role))
					&& (("" + typeName).equals(""+otherPair.typeName))
					&& (("" + policyName).equals(""+otherPair.policyName));
		}

		@Override
		public String toString() {
			return "[" + CEStamp + ";" + user + ";" + role + ";" + typeName + ";" + policyName + "]";
		}
	}

	/**
	 * `args` must hold at least four entries: event, object id, type name and policy name. Each
	 * return statement gives 0, so the trigger never reports failure through its result.
	 */
	public int AddDeployementExtension(Context ctxFinal, String[] args) throws MatrixException {
		String event = args[0];
		String objectid = args[1];
		String type = args[2];
		String policy = args[3];

		boolean tracing = _isTracing;
		IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
		if (factory == null) return 0;

		String tenantFinal = ctxFinal.getTenant();
		// A null or empty tenant becomes "SingleTenant"; the value only feeds traces and the cache
		// filler.
		if( (tenantFinal==null) || (tenantFinal.isEmpty()) )
			tenantFinal="SingleTenant";
		if (tracing) {
			_logger.trace("AddDeployementExtension : IPLMDictionaryPublicFactory got for tenant "+tenantFinal);
			_logger.trace("AddDeployementExtension : Transaction active : "+ctxFinal.isTransactionActive()+" Transaction type : "+ctxFinal.getTransactionType()); // Transaction type		
		}

		// Get Dictionary
		try {
			_dico = factory.getDictionary();	
			if (tracing) _logger.trace("AddDeployementExtension : PLMDictionary got.");
		} catch (Exception e) {
			if (tracing) {
				_logger.trace("AddDeployementExtension : Cannot get PLMdictionary  ");
				e.printStackTrace();
			}
			return 0;
		}

		IPLMDictionaryPublicClassItf typeToExtend;
		if (_dico == null) return 0;

		// Check if new dico is activated
		boolean newTyping = false;
		// A `MatrixException` here leaves `newTyping` false, so the method exits.
		try {
			newTyping = _dico.isNewTypingActivated(ctxFinal);
		} catch (MatrixException e) { }

		if (newTyping == false) {
			if (tracing) _logger.trace("AddDeployementExtension : New typing is deactivated. Exit.");
			return 0;
		} 			


		// Switch to VPLM Application.
		try {
			String app = ctxFinal.getApplication();
			if ( tracing) _logger.trace(
			"AddDeployementExtension : event=" +event+ " objectid="+objectid+" type="+type+ " policy=" + policy + ", current application="+ctxFinal.getApplication());

			// The context is switched to VPLM when its application is null or anything else, and
			// it is left in VPLM after the method returns.
			if ((null == app) || (app.compareTo("VPLM") != 0)) {
				if (tracing) _logger.trace("AddDeployementExtension : Switch to VPLM mode");
				ctxFinal.setApplication("VPLM");
				if (tracing) _logger.trace("AddDeployementExtension : Switch to VPLM mode done");
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		try {
			// A null class is not an exit here; `getDeployementExtension` then returns an empty
			// list, which ends the method further down.
			typeToExtend = _dico.getClass(ctxFinal, type);
			if (tracing) {
				_logger.trace("AddDeployementExtension : Class "+type+" got.");
				if (typeToExtend == null) _logger.trace("AddDeployementExtension : "+type+" is not a PLM Type. No Deployement Extension will be added.");
			}

		}catch (Exception e) { 
			if (tracing) {
				String str = "Cannot find class  " + type;
				_logger.trace(str);
			}
			return 0;
		}

		// The key holds CE stamp, user, security context, type and policy: the list depends on each.
		KweBasicSLRUCache cache = KweBasicSLRUCacheManager.getOrCreate("ItfNamesCache", 10, 30);
		// Copy for capture by the anonymous filler, which can only use effectively final locals.
		final String tenantCopy=tenantFinal;

		// Runs only on a cache miss. It captures this call's resolved class; because the key also
		// holds the type name, a cached list always belongs to the same class. A `MatrixException`
		// yields null.
		KweBasicSLRUCache.CacheFiller cacheFiller = new KweBasicSLRUCache.CacheFiller<TypePolicyPair, List<String>>() {
			@Override
			public List<String> compute(TypePolicyPair pair) {
				List<String> res = null;
				try {
					res = getDeployementExtension(ctxFinal, tenantCopy, typeToExtend, pair.policyName);
					if (res!=null)
						res = Collections.unmodifiableList(res);
				} catch (MatrixException e) {
				}

				return res;
			}
		};

		String CEStamp = ctxFinal.getCEStamp();
		// The key also holds the CE stamp, user and role, so a change to any of them computes a
		// fresh list.
		List<String> cachedExtensionsName = (List<String>)cache.getCachedValue(new TypePolicyPair(CEStamp, ctxFinal.getUser(), ctxFinal.getRole(), type, policy), cacheFiller);
		if (cachedExtensionsName == null) return 0;

		// The cached list is unmodifiable and shared between calls, so entries are removed from a
		// private copy.
		List<String> extensionsName = new ArrayList<String>(cachedExtensionsName);
		if (extensionsName.isEmpty()) {
			if (tracing) {
				String Str = "No Deployement/Customer extensions candidate found for type " + type;
				_logger.trace(Str);
			}
			return 0;
		}

		// Remove from Extension list interface already on object... 
		List<Boolean> already = ItfAlreadyExistOnObject(ctxFinal, objectid, extensionsName);
		// Walks backward so `remove(i)` never shifts an index still to be visited;
		// `already.get(i)` stays aligned with `extensionsName`.
		for (int i = extensionsName.size() - 1; i >= 0; i--)
			if (already.get(i)) {
				if (tracing) {
					String str = "AddDeployementExtension. Extension '" + extensionsName.get(i) + "' is already on " + objectid +" of type " + type;
					_logger.trace(str);
				}
				extensionsName.remove(i);
			}

		// Remove from Extension list if not an interface authorized for current type
		int nBefore = extensionsName.size();
		// Computed on the list left after the first filter, so its flags line up with the current
		// indexes.
		List<Boolean> authorized = ItfAuthorizedForType(ctxFinal, extensionsName, typeToExtend);
		for (int i = nBefore - 1; i >= 0; i--)
			if (authorized.get(i) == false) {
				if (tracing) {
					String str = "AddDeployementExtension cannot add '" + extensionsName.get(i) + "' on " + objectid +" of type " + type;
					_logger.trace(str);
				}
				extensionsName.remove(i);
			}

		// Up to here, extensionsName contains all interfaces to add to current object
		// Prepare an MQL command to add all extensions of the list to the current object, like : 
		//	mod bus <objectid> add interface "<extension>" ; 
		int count = extensionsName.size();
		// For extensions A and B on object 123 this builds `mod bus 123 add interface "A" add
		// interface "B";`.
		String strMql = "mod bus " + objectid;
		String extList = "";
		for (int i = 0; i < count; i++) {
			String extName =  extensionsName.get(i);
			extList += extName + " ";
			strMql += " add interface \""+ extName + "\"";
		}

		strMql += ";";

		String result   = null; // stays null if the command throws
		try {
			result = MqlUtil.mqlCommand(ctxFinal, strMql, false);
		}
		catch (Exception e) {
			if (tracing) {
				String str = "AddDeployementExtension cannot add '" + extList + "' on " + objectid +" of type " + type +" result is : " + result;
				_logger.trace(str);
			}
			return 0;		
		}

		String str = "AddDeployementExtension. Extension(s) added :" + extList;
		_logger.trace(str);
		
		return 0;
	}

	// For each extension, check whether it is declared on a type the given class is kind of
	private List<Boolean> ItfAuthorizedForType(Context ctx, List<String> extensions, IPLMDictionaryPublicClassItf classObj) {
		// Returns one flag per extension, in list order. Each interface's declared types come back
		// comma-separated, for example "T1,T2". The loop tests T1 with `isKindOf`, tests T2 only
		// if T1 fails, and flags true on the first match. Any exception flags that extension
		// false.
		int nSize=extensions.size();
		List<Boolean> res= new ArrayList<Boolean>(nSize);
		boolean allow = false;
		for(int i=0;i<nSize;i++) {
			allow = false;
			String retValue = "";

			// list interface "IPMLDeploymentExtensionForTest" select type dump;
			String strMql = "list interface " + "\"" + extensions.get(i) + "\"" + " select type dump;";

			try {
				boolean found = false;
				retValue = MQLCommand.executeCommand(new MQLCommand(), ctx, strMql);
				StringTokenizer tokenizer = new StringTokenizer(retValue , ",");
				// The loop body is empty; the update clause reads the next token and tests it, and
				// the loop stops at the first true.
				for (; (found == false)&&( tokenizer.hasMoreTokens()); found = classObj.isKindOf(ctx, tokenizer.nextToken()));
				allow=found;
			}
			catch (Exception e){
				allow = false;
			}
			res.add(allow);
		}

		return res;
	}

	// For each extension, check whether it is already on the object
	private List<Boolean> ItfAlreadyExistOnObject(Context ctx, String objectid, List<String> extensions) {
		int nSize=extensions.size();
		List<Boolean> res= new ArrayList<Boolean>(nSize);

		// Build something like : select  interface[IPMLDeploymentExtensionForTest] interface[IPMLDeploymentExtensionForTest2] dump |;
		String selectClause = " select ";
		for(int i =0; i < nSize; i++)
			selectClause += "interface[" + extensions.get(i) + "] ";
		selectClause += "dump |;";
		String retValue = "";
		// print bus <objectid> select  interface[IPMLDeploymentExtensionForTest] interface[IPMLDeploymentExtensionForTest2] dump |;
		String strMql = "print bus "  + objectid + selectClause;
		try {
			retValue = MQLCommand.executeCommand(new MQLCommand(), ctx, strMql);
			StringTokenizer tokenizer = new StringTokenizer(retValue , "|");
			while (tokenizer.hasMoreTokens()) {
				boolean bres = Boolean.parseBoolean(tokenizer.nextToken());
				res.add(bres);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// A failed or short answer leaves the other extensions flagged as not on the object.
		while (res.size() < nSize)
			res.add(false);

		return res;
	}

	/**
	 * Returns the rule-chosen interface followed by automatic ones, duplicates removed. The role
	 * must look like `ctx::R.O.P` (the `ctx::` prefix optional) and split on dots into exactly
	 * three parts: R becomes role, O organization, P project. A null, empty or differently shaped
	 * role returns an empty list before the automatic extensions are gathered.
	 */
	private List<String> getDeployementExtension(Context ctx, String tenant, IPLMDictionaryPublicClassItf targetClass, String policyName) throws MatrixException {
		IPLMDictionaryPublicInterfaceItf ItfToApply = null;
		List<String> interfacesName = new ArrayList<String>();

		if (targetClass == null) {
			return interfacesName;
		}

		boolean tracing = _isTracing;
		if (tracing) {
			String str = "getDeployementExtension for " + targetClass.getName() + " in tenant " + tenant;
			_logger.trace(str);
		}

		List<String>  input = null;
		IKweBRServices oBRSvc = KweInterfacesServices.getBRServices();
		try {
			String user=ctx.getUser();
			String role=ctx.getRole();
			String project="";
			String organization="";
			if ((role!=null)&&(!role.isEmpty())) {
				if(role.startsWith("ctx::"))
					role=role.substring(5);
				if (tracing) {
					String strTrace = "Security context="+role;
					_logger.trace(strTrace);
				}
				String [] roleCtx = role.split("\\.");

				if(roleCtx.length==3) {
					role=roleCtx[0];
					organization=roleCtx[1];
					project=roleCtx[2];
				}
				else {
					if (tracing) {
						String strTrace = " invalid Security context. Length ="+roleCtx.length;
						_logger.trace(strTrace);

					}
					return interfacesName;	
				}
			} else {
				if(tracing)
					_logger.trace("Security context is empty so no Deployment Extension will be added.");

				return interfacesName;	
			}

			if (tracing) {
				String strTrace = "getDeployementExtension : user=" + user+ " role="+role+", project=" + project+ ", Organisation=" + organization +", tenant="+tenant;
				_logger.trace(strTrace);
			}

			// The knowledge context carries user, role, project and organization, which the
			// dictionary uses to choose the interface.
			IKweInstance kweCtx = oBRSvc.generateContext(ctx, "CtxDeplExt", "INFRADeploymentExtensionComputation", user, role, project, organization);

			ItfToApply = _dico.computeDeploymentExtensionToApply(ctx,kweCtx,targetClass, policyName, interfacesName);
			if( ItfToApply!= null ) {
				// The chosen interface is put at index 0, but the set conversion below drops that
				// order.
				interfacesName.add(0, ItfToApply.getName());
			}
		}catch (MatrixException e) {
			if (tracing) {
				_logger.trace("getDeployementExtension : Exception below not rethrown :");
				e.printStackTrace();
				_logger.trace("getDeployementExtension : Exception above not rethrown");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		if (tracing) {
			String str = "getDeployementExtension for " + targetClass.getName() + " in tenant " + tenant+". Found "+interfacesName.size()
			+" extensions(s) using the Business rule : "+interfacesName+". Now looking for Automatic Extensions..." ;
			_logger.trace(str);
			System.out.println(str);
		}
		
		// Get automatic extensions
		interfacesName.addAll(getAutoDeployementExtensions(ctx, tenant, targetClass, tracing));
		
		// Use a set to remove duplicate data.
		// The Set is converted to a list
		HashSet<String> interfacesForReturn = new HashSet<String>(interfacesName);
		return new ArrayList<String>(interfacesForReturn);
	}

	// Get all interfaces with property IPML.Automatic set to Yes, for a given class and its ancestors.
	private List<String> getAutoDeployementExtensions(Context ctx, String tenant, IPLMDictionaryPublicClassItf targetClass, boolean tracing) {
		// Queries each class from `targetClass` up through `getParent` until it returns null. One
		// newline-separated answer is collected per class. An MQL failure stops the walk but keeps
		// the names already gathered.
		List<String> interfacesListNames = new ArrayList<String>();
		IPLMDictionaryPublicEntityItf currentCls = targetClass;
		String className = currentCls.getName();

		if (tracing) {
			String str = "Computation of automatic extensions for " + className +" in tenant " + tenant;
			_logger.trace(str);
		}

		String Output="";
		while (currentCls!=null){
			className=currentCls.getName();
			try {
				// Build the query, like that :
				// list interface “*” where 'type==“ClsExtendableA” AND property[IPML.Automatic].value==“Yes”; 												
				MQLCommand commande = new MQLCommand();
				String strQuery = "list interface  * where 'type==\""+ className + "\" AND property[IPML.Automatic].value==\"Yes\"';";
				commande.executeCommand(ctx, strQuery);
				Output = commande.getResult();

				_logger.trace("Result of " + strQuery + "-->" + Output );
				// An empty answer adds nothing; otherwise each line is taken as one interface
				// name.
				if(!Output.isEmpty()) {
					String [] autoExtensions = Output.split("\n");
					interfacesListNames.addAll(Arrays.asList(autoExtensions));
				}

				currentCls = currentCls.getParent(ctx); // iterate on parent if any
			} catch (FrameworkException e) {
				if (tracing == true) {
					_logger.trace("getAutoDeployementExtensions : Exception below not rethrown :");
					e.printStackTrace();
					_logger.trace("getAutoDeployementExtensions : Exception above not rethrown");
				}
				currentCls= null;

			} catch (MatrixException  e) {
				if (tracing == true) {
					_logger.trace("getAutoDeployementExtensions : Exception below not rethrown :");
					e.printStackTrace();
					_logger.trace("getAutoDeployementExtensions : Exception above not rethrown");
				}
				currentCls = null;
			}
		}

		if (tracing) {
			int size = interfacesListNames.size();
			String liste="";
			for (int i=0;i<size;i++)
				liste +="/" + interfacesListNames.get(i);

			String str = "getAutoDeployementExtensions for " + targetClass.getName() + " in tenant " + tenant+" Found "+size+" automatic extension(s) : "+liste;
			_logger.trace(str);		
		}

		return interfacesListNames;
	}
}
