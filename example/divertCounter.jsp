<html><body>
<p>This page is excluded from the Session Life Time check: session <%= session.getId() %></p>
</body></html>
