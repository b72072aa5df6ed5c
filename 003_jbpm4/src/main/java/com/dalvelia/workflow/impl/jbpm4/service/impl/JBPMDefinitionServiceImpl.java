/*
 * Reads, deploys, deletes and edits jBPM 4 process definitions through the process engine's
 * repository and execution services. The key-based lookups (coordinates, exports, delete) go
 * through getNewestProcessDefinition, which picks the highest version among a key's definitions.
 * An unknown key or id gives null or a logged warning, not an exception. Transitions made by
 * addOutTransition are named by jumpTransitionName, and the Activity-based removeOutTransition
 * matches that same name, so the two must stay in step. Exports find a resource in the
 * definition's deployment by its key plus a file suffix.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.workflow.impl.jbpm4.constant.Messages;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.api.model.Transition;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class JBPMDefinitionServiceImpl extends JBPMServiceImpl implements JBPMDefinitionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(JBPMDefinitionServiceImpl.class);

    @Override
    public List<ProcessDefinition> getNewestProcessDefinitions() {
        return getNewestProcessDefinitions(null);
    }

    @Override
    public List<ProcessDefinition> getNewestProcessDefinitions(String conditionName) {
        // The name filter is optional: with a null or empty conditionName every definition is
        // queried, otherwise the name must contain it anywhere.
        ProcessDefinitionQuery query = processEngine.getRepositoryService().createProcessDefinitionQuery();
        if (LangUtils.isNotEmpty(conditionName)) {
            query.processDefinitionNameLike("%" + conditionName + "%");
        }
        List<ProcessDefinition> allList = query.list();
        Map<String, ProcessDefinition> definitionMap = new HashMap<String, ProcessDefinition>();
        // An empty result gives null, not an empty list, so callers must check for null.
        if (allList.isEmpty()) {
            return null;
        }
        // ascending by version, so the newest version of each key is put into the map last
        Collections.sort(allList, new Comparator<ProcessDefinition>() {
            @Override
            public int compare(ProcessDefinition o1, ProcessDefinition o2) {
                if (o1.getVersion() < o2.getVersion()) {
                    return -1;
                } else if (o1.getVersion() == o2.getVersion()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // Keyed by definition key, a later put replaces an earlier one. For example, key "leave"
        // in versions 1, 3 and 2 is sorted to 1, 2, 3, so version 3 is the one kept.
        for (ProcessDefinition pd : allList) {
            definitionMap.put(pd.getKey(), pd);
        }
        // The result holds one definition per key, in HashMap order, which follows neither key nor
        // version.
        return new ArrayList<ProcessDefinition>(definitionMap.values());
    }

    @Override
    public ProcessDefinition getNewestProcessDefinition(String key) {
        // All versions of the key are fetched and sorted highest first, so index 0 is the newest.
        // For example, versions 1, 4 and 2 give version 4. An unknown key gives null.
        List<ProcessDefinition> list = getProcessDefinitions(key);
        if (list.isEmpty()) {
            return null;
        }
        // descending by version, so the newest one comes first
        Collections.sort(list, new Comparator<ProcessDefinition>() {
            @Override
            public int compare(ProcessDefinition o1, ProcessDefinition o2) {
                if (o1.getVersion() < o2.getVersion()) {
                    return 1;
                } else if (o1.getVersion() == o2.getVersion()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
        return list.get(0);
    }

    @Override
    public List<ProcessDefinition> getProcessDefinitions(String key) {
        return processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(key).list();
    }

    @Override
    public List<ProcessDefinition> getProcessDefinitions() {
        return processEngine.getRepositoryService().createProcessDefinitionQuery().list();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void addOutTransition(ProcessDefinitionImpl def, String sourceName, String destinationName) {
        // Both names are resolved with findActivity and then passed to the Activity overload, so
        // they must name activities of this definition.
        addOutTransition(def, def.findActivity(sourceName), def.findActivity(destinationName));
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Transition addOutTransition(ProcessDefinitionImpl def, Activity sourceActivity, Activity destinationActivity) {
        ActivityImpl source = (ActivityImpl) sourceActivity;
        // The transition is created on the source activity itself and named from the destination.
        // For example, destination "approve" gives "toapprove".
        TransitionImpl addTransition = source.createOutgoingTransition();
        addTransition.setName(jumpTransitionName(destinationActivity));
        addTransition.setDestination((ActivityImpl) destinationActivity);
        return addTransition;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void removeOutTransition(ProcessDefinitionImpl def, String sourceName, String destinationName) {
        // Unlike the Activity overload, this matches only the destination name, so the first
        // outgoing transition to that activity is removed whatever its name. destinationName must
        // not be null.
        List<? extends Transition> transitions = def.findActivity(sourceName).getOutgoingTransitions();
        for (Transition t : transitions) {
            if (destinationName.equals(t.getDestination().getName())) {
                // The loop ends right after removing, so at most one transition goes and iteration
                // does not continue over the changed list.
                transitions.remove(t);
                break;
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void removeOutTransition(ProcessDefinitionImpl def, Activity source, Activity destination) {
        // Only a transition named by jumpTransitionName is removed, so the definition's own
        // transition to the same activity stays.
        List<? extends Transition> transitions = source.getOutgoingTransitions();
        for (Transition t : transitions) {
            if (destination.getName().equals(t.getDestination().getName()) && jumpTransitionName(destination).equals(t.getName())) {
                // Same as above: one removal, then stop.
                transitions.remove(t);
                break;
            }
        }
    }

    /**
     * The name of the transition that addOutTransition adds and removeOutTransition removes.
     */
    private static String jumpTransitionName(Activity destination) {
        return "to" + destination.getName();
    }

    @Override
    public void deploy(ZipInputStream zip) {
        // Every resource in the zip goes into a single deployment.
        processEngine.getRepositoryService().createDeployment().addResourcesFromZipInputStream(zip).deploy();
    }

    @Override
    public boolean isExist(String key) {
        // True when any version of the key is deployed.
        return processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(key).count() > 0;
    }

    @Override
    public ActivityCoordinates getActivityCoordinatesById(String definitionId, String activityId) {
        return processEngine.getRepositoryService().getActivityCoordinates(definitionId, activityId);
    }

    @Override
    public ActivityCoordinates getActivityCoordinatesByKey(String key, String activityId) {
        // For an unknown key getNewestProcessDefinition returns null, and so does this.
        ProcessDefinition pd = getNewestProcessDefinition(key);
        return pd == null ? null : processEngine.getRepositoryService().getActivityCoordinates(pd.getId(), activityId);
    }

    @Override
    public InputStream exportXMLById(String definitionId) {
        ProcessDefinition pd = getProcessDefinitionById(definitionId);
        if (pd != null) {
            // For example, key "leave" gives "leave.jpdl.xml", looked up inside that definition's
            // own deployment. A missing definition or resource logs a warning and returns null.
            String xmlPath = pd.getKey() + ".jpdl.xml";
            InputStream in = processEngine.getRepositoryService().getResourceAsStream(pd.getDeploymentId(), xmlPath);
            if (in != null) {
                return in;
            } else {
                LOGGER.warn(Messages.WFCORE_XMLFILE_NULL);
            }
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
        return null;
    }

    @Override
    public InputStream exportXMLByKey(String key) {
        // Same lookup as exportXMLById, but on the newest version of the key.
        ProcessDefinition pd = getNewestProcessDefinition(key);
        if (pd != null) {
            String xmlPath = pd.getKey() + ".jpdl.xml";
            InputStream in = processEngine.getRepositoryService().getResourceAsStream(pd.getDeploymentId(), xmlPath);
            if (in != null) {
                return in;
            } else {
                LOGGER.warn(Messages.WFCORE_XMLFILE_NULL);
            }
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
        return null;
    }

    @Override
    public InputStream exportPNGById(String definitionId) {
        ProcessDefinition pd = getProcessDefinitionById(definitionId);
        if (pd != null) {
            // For example, key "leave" gives "leave.png" in the definition's deployment. Both
            // failure cases log a warning and return null.
            String pngPath = pd.getKey() + ".png";
            InputStream in = processEngine.getRepositoryService().getResourceAsStream(pd.getDeploymentId(), pngPath);
            if (in != null) {
                return in;
            } else {
                LOGGER.warn(Messages.WFCORE_XMLFILE_NULL);
            }
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
        return null;
    }

    @Override
    public InputStream exportPNGByKey(String key) {
        // Same lookup as exportPNGById, but on the newest version of the key.
        ProcessDefinition pd = getNewestProcessDefinition(key);
        if (pd != null) {
            String pngPath = pd.getKey() + ".png";
            InputStream in = processEngine.getRepositoryService().getResourceAsStream(pd.getDeploymentId(), pngPath);
            if (in != null) {
                return in;
            } else {
                LOGGER.warn(Messages.WFCORE_XMLFILE_NULL);
            }
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
        return null;
    }

    @Override
    public boolean hasActiveProcessInstance(String definitionId) {
        // Counts process instances of this exact definition id, not of every version of its key.
        return processEngine.getExecutionService().createProcessInstanceQuery().processDefinitionId(definitionId).count() > 0;
    }

    @Override
    public void deleteByKey(String key) {
        ProcessDefinition definition = getNewestProcessDefinition(key);
        if (definition != null) {
            // The whole deployment of the newest version is deleted. Versions of the key held in
            // other deployments are not touched.
            processEngine.getRepositoryService().deleteDeployment(definition.getDeploymentId());
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
    }

    @Override
    public void deleteById(String definitionId) {
        ProcessDefinition definition = getProcessDefinitionById(definitionId);
        if (definition != null) {
            // Deletes the entire deployment that holds this definition.
            processEngine.getRepositoryService().deleteDeployment(definition.getDeploymentId());
        } else {
            LOGGER.warn(Messages.WFCORE_PROCESSDEF_NULL);
        }
    }

    @Override
    public ProcessDefinition getProcessDefinitionById(String id) {
        // Callers in this class treat a null result as "no such definition".
        return processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionId(id).uniqueResult();
    }

    @Override
    public List<Activity> getNextActivitys(Activity activity) {
        List<Activity> result = new ArrayList<Activity>();
        // Destinations follow the order of the outgoing transitions. An activity reached by two
        // transitions appears twice.
        List<? extends Transition> transitions = activity.getOutgoingTransitions();
        for (Transition transition : transitions) {
            result.add(transition.getDestination());
        }
        return result;
    }

    @Override
    public Activity getFirstTaskActivity(ProcessDefinitionImpl processDefinition) {
        // Returns the first activity, in getActivities order, whose type isTask accepts, or null
        // if there is none.
        for (Activity activity : processDefinition.getActivities()) {
            if (isTask(activity.getType())) {
                return activity;
            }
        }
        return null;
    }

}
