<p><a href="group_userSelect?groupId=<s:property value="#request.groupId"/>">返回用户组</a> | <a href="group_list">用户组列表</a></p>
</body></html>
