<h3>任务</h3>
<p><a href="task_todo">待办任务</a> | <a href="task_done">已办任务</a> | <a href="flow_start">发起流程</a></p>
</body></html>
