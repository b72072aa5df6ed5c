/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.history.model.HistoryActivityInstanceImpl), written from this project's calls. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;

import org.jbpm.api.history.HistoryActivityInstance;

/** An activity an instance passed (Hibernate entity, table JBPM4_HIST_ACTINST). */
public class HistoryActivityInstanceImpl implements HistoryActivityInstance {
	private Long dbid;
	private String processInstanceId, activityName;
	private Date startTime;

	protected HistoryActivityInstanceImpl() {
	}

	protected HistoryActivityInstanceImpl(String processInstanceId, String activityName) {
		this.processInstanceId = processInstanceId;
		this.activityName = activityName;
		this.startTime = new Date();
	}

	public String getActivityName() {
		return activityName;
	}
}
