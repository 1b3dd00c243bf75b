<%@ taglib uri="lifetime" prefix="lt" %>
<html><body>
<p>Session <%= session.getId() %></p>
<lt:timeLeft id="left"/>
<p>Seconds left: <%= left %></p>
<p>Seconds left: <lt:timeLeft/></p>
</body></html>
