<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>登录</title></head><body>
<h3>登录 (模拟)</h3>
<form action="index.jsp">用户ID <input name="loginId" value="zhangsan"> <button>登录</button></form>
<p>示例用户: zhangsan, lisi (办公室); wangwu, zhaoliu (财务部)</p>
</body></html>
