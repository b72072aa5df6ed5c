<h3><s:property value="#request.processDefinitionName"/> 办理历史</h3>
<s:iterator value="#request.activitys"><s:set var="a" value="top" scope="page"/>
<fieldset><legend><s:property value="historyActivityInstance.activityName"/>: <s:property value="historyTask.assignee"/>
 <s:date name="historyTask.createTime" format="yyyy-MM-dd HH:mm"/> - <s:date name="historyTask.endTime" format="yyyy-MM-dd HH:mm"/> <s:property value="historyTask.state"/></legend>
<s:if test="top.formResourceName != null"><wf:form active="false" activityName="${a.historyActivityInstance.activityName}" activityHistoryId="${a.historyTask.id}" formResourceName="${a.formResourceName}" businessId="${businessId}"/></s:if>
</fieldset></s:iterator>
</body></html>
