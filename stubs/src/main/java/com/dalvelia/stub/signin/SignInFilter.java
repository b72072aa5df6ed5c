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
 * the sign-in page /login.jsp.
 */
public class SignInFilter implements Filter {
	private static final String LOGIN_PAGE = "/login.jsp";

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String loginId = request.getParameter("loginId");
		if (loginId != null && loginId.trim().length() > 0) {
			request.getSession().setAttribute("loginId", loginId.trim());
		}
		HttpSession session = request.getSession(false);
		String path = request.getRequestURI().substring(request.getContextPath().length());
		if ((session == null || session.getAttribute("loginId") == null) && !path.equals(LOGIN_PAGE)) {
			((HttpServletResponse) res).sendRedirect(request.getContextPath() + LOGIN_PAGE);
			return;
		}
		chain.doFilter(req, res);
	}

	public void destroy() {
	}
}
