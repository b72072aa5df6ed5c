/*
 * Fetches the highest historical task ID for a process instance with a named-parameter SQL MAX
 * query through the JDBC persistence layer.
 */
package com.dalvelia.workflow.service.impl;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.workflow.service.IProcessService;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "unchecked" })
public class ProcessServiceImpl extends GenericServiceTemplate<Object, String> implements IProcessService {

    @Override
    public String getListTaskByDbId(String dbId) {
        Map map = new HashMap();
        map.put("instanceId", dbId);
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT MAX(HIST_TASK_ID_) AS taskId FROM jbpm4_hist_task_ext WHERE instance_id_=:instanceId ");
        // The parameter map is replaced by the returned map, which is read by its taskId alias;
        // when no row matches, MAX yields null, so the empty string is returned.
        map = this.getPersistProxy().getJdbcPersistence().find(sql.toString(),map);
        String taskId = "";
        if(map != null){
            Object object = map.get("taskId");
            if(object != null){
                taskId = object.toString();
            }
        }
        return taskId;
    }
}
