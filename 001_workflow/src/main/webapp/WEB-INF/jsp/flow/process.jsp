<h3><s:property value="#request.processDefinitionName"/> <s:property value="#request.activity.activity.name"/></h3>
<s:iterator value="#request.activitys"><s:set var="a" value="top" scope="page"/>
<fieldset><legend><s:property value="historyActivityInstance.activityName"/>: <s:property value="historyTask.assignee"/></legend>
<s:if test="top.formResourceName != null"><wf:form active="false" activityName="${a.historyActivityInstance.activityName}" activityHistoryId="${a.historyTask.id}" formResourceName="${a.formResourceName}" businessId="${businessId}"/></s:if>
</fieldset></s:iterator>
<s:if test="#request.activity != null">
<form method="post" action="flow_processing">
<s:hidden name="processDefinitionId"/><s:hidden name="processInstanceId"/><s:hidden name="businessId" value="%{#request.businessId}"/>
<s:hidden name="activityName" value="%{#request.activity.activity.name}"/><s:hidden name="formResourceName" value="%{#request.activity.formResourceName}"/><s:hidden name="activityHistoryId" value=""/>
<s:if test="#request.activity.formResourceName != null"><wf:form active="true" activityName="${activity.activity.name}" formResourceName="${activity.formResourceName}" businessId="${businessId}" instanceKey="${instanceKey}"/></s:if>
<s:if test="#request.transitions != null"><p>下一步: <s:iterator value="#request.transitions" status="st"><label><input type="radio" name="targetActivity" value="<s:property value="name"/>"<s:if test="#st.first"> checked</s:if>> <s:property value="name"/> (<s:property value="destination.name"/>)</label> </s:iterator></p></s:if>
<p><s:if test="#request.btnStart"><button name="command" value="start">发起</button></s:if>
<s:if test="#request.btnForward"><button name="command" value="forward">提交</button></s:if>
<s:if test="#request.btnBack"><button name="command" value="back">退回上一步</button></s:if>
<s:if test="#request.btnBackStarter"><button name="command" value="backStarter">退回发起人</button></s:if>
<s:if test="#request.btnReject"><button name="command" value="reject">终止</button></s:if>
<s:if test="#request.btnReturn"><a href="task_todo">返回</a></s:if></p>
</form></s:if>
</body></html>
