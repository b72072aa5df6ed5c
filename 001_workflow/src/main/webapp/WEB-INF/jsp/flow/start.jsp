<h3>发起流程</h3>
<s:if test="processDefinitionId != null && processDefinitionId != ''">
<p><a href="<s:url action="flow_process"><s:param name="processDefinitionId" value="processDefinitionId"/></s:url>">填写申请并发起 <s:property value="processDefinitionId"/></a></p></s:if>
<p>选择流程: <a href="manage_deploy">流程定义</a></p>
</body></html>
