/* Stand-in for eXtremeComponents' paging model (ec.common.PageSortModel), written from this project's calls. */
package ec.common;

import javax.servlet.http.HttpServletRequest;

/**
 * Paging of the table tableId: page from the request parameter tableId_p (default 1), page size from
 * tableId_crd (default 10; zero or less, e.g. -1, shows all rows).
 */
public class PageSortModel {
	private int page, pageSize;

	public PageSortModel(HttpServletRequest request, String tableId) {
		page = Math.max(1, number(request.getParameter(tableId + "_p"), 1));
		pageSize = number(request.getParameter(tableId + "_crd"), 10);
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Also moves a page past the end back to the last page. */
	public void setTotalRows(int totalRows) {
		if (!isAll() && totalRows > 0) {
			page = Math.min(page, (totalRows - 1) / pageSize + 1);
		}
	}

	public void setTotal(int total) {
		setTotalRows(total);
	}

	public boolean isAll() {
		return pageSize <= 0;
	}

	public int getRowStart() {
		return isAll() ? 0 : (page - 1) * pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
}
