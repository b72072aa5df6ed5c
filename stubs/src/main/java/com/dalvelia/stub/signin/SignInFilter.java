/* Stand-in for the office platform's sign-in, written from this project's calls. */
package com.dalvelia.stub.signin;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps a request parameter loginId in the session attribute "loginId"; requests without one go to
 * the sign-in page (init-param loginPage, default /login.jsp), except static resources.
 */
public class SignInFilter implements Filter {
	private String loginPage = "/login.jsp";

	public void init(FilterConfig config) {
		if (config.getInitParameter("loginPage") != null) {
			loginPage = config.getInitParameter("loginPage");
		}
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String loginId = request.getParameter("loginId");
		if (loginId != null && loginId.trim().length() > 0) {
			request.getSession().setAttribute("loginId", loginId.trim());
		}
		HttpSession session = request.getSession(false);
		String path = request.getRequestURI().substring(request.getContextPath().length());
		if ((session == null || session.getAttribute("loginId") == null) && !path.equals(loginPage)
				&& !path.matches(".*\\.(css|js|png|gif|jpg|ico)")) {
			((HttpServletResponse) res).sendRedirect(request.getContextPath() + loginPage);
			return;
		}
		chain.doFilter(req, res);
	}

	public void destroy() {
	}
}
