/*
 * Tests deploying definitions and reading them back by key, by name and by activity. The base
 * class has already deployed version 1 of key as definitionId before each test.
 */
package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;

import java.util.List;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.model.ActivityCoordinates;
import org.junit.Test;

/**
 * Deploying and reading process definitions.
 */
public class DefinitionServiceTest extends WorkflowTestSupport {

	private JBPMDefinitionService definitions() {
		return ctx.getDefinitionService();
	}

	@Test
	public void aNewDeploymentOfAKeyIsItsNewestVersion() {
		// Redeploying the same key under the same name gives version 2. Lookup by name returns
		// only that newest version, and null for an unknown name.
		String second = deploy(key, "Process " + key + ".");
		List<ProcessDefinition> newest = definitions().getNewestProcessDefinitions(key + ".");
		assertEquals(1, newest.size());
		assertEquals(second, newest.get(0).getId());
		assertEquals(2, newest.get(0).getVersion());
		assertEquals(2, definitions().getProcessDefinitions(key).size());
		assertNull(definitions().getNewestProcessDefinitions("no such process"));
		// versions 1, 2, 1, 2 ... in deployment order
		for (int i = 0; i < 16; i++) {
			// Each of the sixteen keys is deployed twice under one shared name, so the name lookup
			// must give sixteen entries, all at version 2.
			deploy(key + "m" + i, "Many " + key + ".");
			deploy(key + "m" + i, "Many " + key + ".");
		}
		newest = definitions().getNewestProcessDefinitions("Many " + key + ".");
		assertEquals(16, newest.size());
		for (ProcessDefinition pd : newest) {
			assertEquals(2, pd.getVersion());
		}
	}

	@Test
	public void coordinatesOfADefinition() {
		// These numbers come from the review task's g attribute, 200,10,90,50, in deploy.
		ActivityCoordinates ac = definitions().getActivityCoordinatesById(definitionId, "review");
		assertEquals(200, ac.getX());
		assertEquals(10, ac.getY());
		assertEquals(90, ac.getWidth());
		assertEquals(50, ac.getHeight());
	}
}
