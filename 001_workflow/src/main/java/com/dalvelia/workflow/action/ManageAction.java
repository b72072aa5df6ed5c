/*
 * Request handlers for managing workflow definitions: they list the newest definitions, deploy an
 * uploaded zip archive, delete a definition that has no running instance, and stream a
 * definition's diagram as PNG. Each handler gets the definition service from the JBPMContext
 * singleton and reads its input from request parameters or the upload list. Each returns a result
 * name such as DEPLOY_PAGE or DEPLOY for the view layer, except the image handler, which writes
 * the response itself. Deploy and delete report success or failure only through action messages.
 */
package com.dalvelia.workflow.action;

import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.web.upload.UploadFile;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

public class ManageAction extends PlatformAction {

	private static final long serialVersionUID = -4250408029184999167L;

	/**
	 * Set by deploying from the first upload under "file_1", or through setFile; if no upload
	 * arrives, deploying falls back to whatever value is already here.
	 */
	private File file;

	/**
	 * 上传文件
	 */
	private UploadFile upLoadFiles;

	/**
	 * 用户数据库操作服务类，通过此类可以对用户表进行CRUD操作
	 */
	private UserService userService;

	public String deploy() {
		JBPMDefinitionService service = JBPMContext.getInstance()
				.getDefinitionService();
		// The view reads the latest version of each definition from the "wfDefList" request
		// attribute.
		putToRequest("wfDefList", service.getNewestProcessDefinitions());
		return "DEPLOY_PAGE";
	}

	/**
	 * 发布流程
	 */
	public String deploying() {
		// Only the first uploaded file is used; any further files under the same field are
		// ignored.
		List<UploadFile> list = getUploadFiles("file_1");
		if (list != null && list.size() > 0) {
			UploadFile upfile = list.get(0);
			file = upfile.getFile();
		}
		// With no readable file, nothing is deployed and no message is added, but the result is
		// still DEPLOY.
		if (file != null && file.canRead() && file.exists()) {
			// 发布流程
			JBPMDefinitionService service = JBPMContext.getInstance()
					.getDefinitionService();

			try {
				FileInputStream fis = new FileInputStream(file
						.getAbsolutePath());
				// The upload is read as a zip archive, and the service deploys straight from this
				// stream.
				ZipInputStream zis = new ZipInputStream(fis);
				// The finally block closes both streams whether or not deploy throws; the outer
				// catch turns any exception, including one from opening the file, into a failure
				// message.
				try {
					service.deploy(zis);
				} finally {
					fis.close();
					zis.close();
				}

				addActionMessage("发布成功!");
			} catch (Exception e) {
				addActionMessage("发布失败! " + e.getLocalizedMessage());
			}
		}
		return "DEPLOY";
	}

	/**
	 * 按ID删除流程定义
	 * 
	 */
	public String deleteing() {
		HttpServletRequest request = getRequest();
		String processDefinitionId = request
				.getParameter("processDefinitionId");
		try {
			JBPMDefinitionService service = JBPMContext.getInstance()
					.getDefinitionService();

			// A definition that still has running instances is kept, and the user is told why.
			if (!service.hasActiveProcessInstance(processDefinitionId)) {
				service.deleteById(processDefinitionId);
				addActionMessage("删除成功");
			} else {
				addActionMessage("删除失败, 该流程存在正在运行中的流程实例, 不可删除.");
			}
		} catch (Exception e) {
			// Any service error is printed and also passed to the page as a failure message.
			e.printStackTrace();
			addActionMessage("删除失败, " + e.getMessage());
		}
		return "DEPLOY";
	}

	public String getProcessList() {
		return "PROCESS_PAGE";
	}

	public void getWorkflowImg() {
		HttpServletRequest request = getRequest();
		String processDefinitionId = request
				.getParameter("processDefinitionId");
		JBPMDefinitionService service = JBPMContext.getInstance()
				.getDefinitionService();
		// The diagram is copied to the response one byte at a time until read returns -1.
		InputStream inputStream = service.exportPNGById(processDefinitionId);
		getResponse().setContentType("image/png");
		try {
			ServletOutputStream out = getResponse().getOutputStream();

			int data = inputStream.read();
			while (data != -1) {
				getResponse().getOutputStream().write(data);
				data = inputStream.read();
			}

			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The diagram stream is closed whether or not the copy succeeded.
			try {
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public String initWorkflowImg() {
		HttpServletRequest request = getRequest();
		String processDefinitionId = request
				.getParameter("processDefinitionId");
		// The id is copied into a request attribute so the image page can use it.
		request.setAttribute("processDefinitionId", processDefinitionId);
		return "IMG_PAGE";
	}

	public String viewHistory() {
		return "PROCESS_HISTORY";
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the upLoadFiles
	 */
	public UploadFile getUpLoadFiles() {
		return upLoadFiles;
	}

	/**
	 * @param upLoadFiles
	 *            the upLoadFiles to set
	 */
	public void setUpLoadFiles(UploadFile upLoadFiles) {
		this.upLoadFiles = upLoadFiles;
	}

	/**
	 * @return the userService
	 */
	public UserService getUserService() {
		return userService;
	}

	/**
	 * @param userService
	 *            the userService to set
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}
}
