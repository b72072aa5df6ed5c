/*
 * Tests TemplateFormTag by rendering forms/approve.html into a mock page and comparing the HTML it
 * writes. Stored values sit in WF_FORM_DATA under a business id and under a history task id. The
 * active form renders an input holding the business id's value, HTML-escaped. The read-only form
 * prints the history task's value and falls back to the business id when that task has no rows.
 */
package com.dalvelia.workflow.tag;

import static org.junit.Assert.assertEquals;

import com.dalvelia.workflow.impl.form.tag.TemplateFormTag;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The form tag writes the template with the values stored under the history task, else the business id.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class TemplateFormTagTest {

	@Autowired
	private DataSource dataSource;

	private String render(boolean active, String activityHistoryId) throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The two rows are inserted only once per database; later calls find tag-business and skip
		// the insert.
		if (jdbc.queryForInt("select count(*) from WF_FORM_DATA where FORM_ID = 'tag-business'") == 0) {
			jdbc.update("insert into WF_FORM_DATA (FORM_ID, FIELD_NAME, FIELD_VALUE) values ('tag-business', 'opinion', 'a<b')");
			jdbc.update("insert into WF_FORM_DATA (FORM_ID, FIELD_NAME, FIELD_VALUE) values ('tag-task', 'opinion', 'ok')");
		}
		MockPageContext page = new MockPageContext();
		((MockHttpServletResponse) page.getResponse()).setCharacterEncoding("UTF-8");
		TemplateFormTag tag = new TemplateFormTag();
		tag.setPageContext(page);
		tag.setActive(active);
		tag.setActivityName("审批");
		tag.setFormResourceName("forms/approve.html");
		tag.setBusinessId("tag-business");
		tag.setActivityHistoryId(activityHistoryId);
		tag.doEndTag();
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}

	@Test
	public void activeRendersAnInputWithTheStoredValue() throws Exception {
		// Active, with no history id, the input's value is the business id's a<b, escaped as
		// a&lt;b.
		assertEquals("<p>意见: <input type=\"text\" name=\"opinion\" value=\"a&lt;b\"/></p>", render(true, null).trim());
	}

	@Test
	public void readOnlyRendersTheValueOfTheHistoryTask() throws Exception {
		assertEquals("<p>意见: ok</p>", render(false, "tag-task").trim());
		// An unknown history task id falls back to the business id's value, escaped the same way.
		assertEquals("<p>意见: a&lt;b</p>", render(false, "no-such-task").trim());
	}
}
