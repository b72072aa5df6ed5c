<h3>用户组: <s:property value="#request.group.name"/></h3>
<form method="post" action="group_userSelecting" onsubmit="var e=this.elements.userIds;for(var i=0;i<e.length;i++)if(!e[i].value)e[i].disabled=true">
<input type="hidden" name="groupId" value="<s:property value="#request.group.id"/>">
<p>成员:<br><s:iterator value="#request.userList"><label><input type="checkbox" name="userIds" value="<s:property value="userId"/>" checked>
<s:property value="userInfo.name"/> (<s:property value="userId"/>, <s:property value="userInfo.department.departmentName"/>)</label><br></s:iterator>
添加 (用户ID): <input name="userIds" size="10"> <input name="userIds" size="10"> <input name="userIds" size="10"></p>
<p>过滤器: <s:iterator value="#request.filterMap"><label><input type="checkbox" name="filterIds" value="<s:property value="key"/>"<s:if test="#request.selectedFilters.contains(value)"> checked</s:if>> <s:property value="key"/></label> </s:iterator></p>
<button>保存</button></form>
</body></html>
