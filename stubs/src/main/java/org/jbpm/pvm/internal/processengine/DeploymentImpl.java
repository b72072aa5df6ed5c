/* Stand-in for jBPM 4's deployment entity, written from this project's calls. */
package org.jbpm.pvm.internal.processengine;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A deployed zip (Hibernate entity, table JBPM4_DEPLOYMENT): its entries by name and the version
 * given to each *.jpdl.xml entry.
 */
class DeploymentImpl {
	Long dbid;
	LinkedHashMap<String, byte[]> resources = new LinkedHashMap<String, byte[]>();
	HashMap<String, Integer> versions = new HashMap<String, Integer>();
}
