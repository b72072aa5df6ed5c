/*
 * Base Struts action that gives subclasses the current servlet request and response from
 * ServletActionContext, request attributes, uploaded files and the logged-in user. The user is
 * looked up from the session's loginId through the userService bean of the default ContextUtils
 * context, so that context must already be set.
 */
package com.dalvelia.platform.base.action;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.web.upload.UploadFile;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

/**
 * Base of the platform's Struts actions.
 */
public class PlatformAction extends ActionSupport {

	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	public HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	public void putToRequest(String name, Object value) {
		getRequest().setAttribute(name, value);
	}

	/**
	 * The files uploaded under field; empty unless the request is multipart.
	 */
	public List<UploadFile> getUploadFiles(String field) {
		List<UploadFile> files = new ArrayList<UploadFile>();
		HttpServletRequest request = getRequest();
		// Only a multipart request carries files. Any other request gives null here, and so an
		// empty list.
		UploadedFile[] uploaded = request instanceof MultiPartRequestWrapper ? ((MultiPartRequestWrapper) request).getFiles(field) : null;
		if (uploaded != null) {
			for (UploadedFile file : uploaded) {
				// Each upload's content is cast to File and wrapped, in the order Struts returns
				// them.
				files.add(new UploadFile((File) file.getContent()));
			}
		}
		return files;
	}

	/**
	 * The user whose id is in the session attribute "loginId", or null.
	 */
	public User getCurrentUser() {
		Object id = ActionContext.getContext().getSession().get("loginId");
		// The session id is turned into text before the lookup because UserService takes String
		// ids. Without loginId no service call is made.
		return id == null ? null : ((UserService) ContextUtils.getDefaultContext().getBean("userService")).get(id.toString());
	}
}
