/*
 * Manages workflow groups: their member users through the jBPM identity session, and their user
 * filters. Filters are stored as rows of JBPM4_GROUP_FILTER and resolved to UserFilter beans from
 * the application context. findUsersByGroup joins the two, keeping only members that pass every
 * filter bound to the group. setIdentitySession also takes the DataSource from the process engine
 * and builds the JdbcTemplate from it. So it must run after processEngine is available and before
 * any SQL method.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.common.lang.AssertIllegalArgument;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.common.structure.map.HashChainMap;
import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.workflow.core.model.UserFilter;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMGroupService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.jbpm.api.identity.User;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.ParameterizedBeanPropertyRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class JBPMGroupServiceImpl extends JBPMServiceImpl implements JBPMGroupService {
    /**
     * Filled on first use by getJbpmUserFilterMap and cached from then on.
     */
    private Map<String, UserFilter> jbpmUserFilterMap;
    private JdbcTemplate jdbcTemplate;
    private DataSource dataSource;
    private IdentitySession identitySession;

    public void saveBindingUsersAndFilters(String groupId, List<String> userIds, List<String> filterIds) {
        String sql = "delete from JBPM4_GROUP_USER where GROUP_ID = ?";
        String sql1 = "delete from JBPM4_GROUP_FILTER where GROUP_ID = ?";
        // Both binding tables are cleared first, so the lists passed in replace the old bindings
        // rather than add to them. Null or empty lists leave the group with no users or filters.
        jdbcTemplate.update(sql, new Object[] { groupId });
        jdbcTemplate.update(sql1, new Object[] { groupId });
        saveBindingUsers(groupId, userIds);
        saveBindingFilters(groupId, filterIds);
    }

    public void saveBindingUsers(String groupId, List<String> userIds) {
        if (LangUtils.isNotEmpty(userIds)) {
            for (String userId : userIds) {
                saveBindingUser(groupId, userId);
            }
        }
    }

    public void saveBindingUser(String groupId, String userId) {
        // The membership is created with null as its third argument.
        identitySession.createMembership(userId, groupId, null);
    }

    public void saveBindingFilters(String groupId, List<String> filterIds) {
        if (LangUtils.isNotEmpty(filterIds)) {
            for (String id : filterIds) {
                saveBindingFilter(groupId, id);
            }
        }
    }

    public void saveBindingFilter(String groupId, String filterId) {
        String sql = "insert into JBPM4_GROUP_FILTER (GROUP_ID,FILTER_ID) values(?,?)";
        // Inserts one row per call. A filter id repeated in the list gives repeated rows.
        jdbcTemplate.update(sql, new Object[] { groupId, filterId });
    }

    public List<JbpmGroup> findGroupsByName(String name) {
        StringBuilder queryGroupSql = new StringBuilder(
                "select g.GROUP_ID as id,g.NAME as name,g.TYPE as type from JBPM4_GROUP g");
        // Rows map to JbpmGroup through the aliases id, name and type. An empty name lists every
        // group. Otherwise the name must contain it anywhere.
        if (StringUtils.isNotEmpty(name)) {
            queryGroupSql.append(" where g.NAME like ?");
            return jdbcTemplate.query(queryGroupSql.toString(), ParameterizedBeanPropertyRowMapper
                    .newInstance(JbpmGroup.class), new Object[] { "%" + name + "%" });
        }
        return jdbcTemplate.query(queryGroupSql.toString(), ParameterizedBeanPropertyRowMapper
                .newInstance(JbpmGroup.class), new Object[0]);
    }

    @Override
    public List<JbpmUser> findUsersByGroup(String groupId, JbpmUser attachedUser) {
        List<JbpmUser> targetUsers = new ArrayList<JbpmUser>();
        // 查询组用户
        List<User> users = identitySession.findUsersByGroup(groupId);
        // 查询过滤器
        List<UserFilter> filters = this.findFiltersByGroup(groupId);
        boolean hasFilter = LangUtils.isNotEmpty(filters);
        for (User us : users) {
            // The cast requires the identity session to return JbpmUser instances.
            JbpmUser user = (JbpmUser) us;
            // A group with no resolvable filters keeps every member. Otherwise a member is kept
            // only if match accepts them.
            if (hasFilter) {
                if (this.match(filters, attachedUser, user)) {
                    targetUsers.add(user);
                }
            } else {
                targetUsers.add(user);
            }
        }
        return targetUsers;
    }

    public List<UserFilter> findFiltersByGroup(String groupId) {
        List<UserFilter> userFilters = new ArrayList<UserFilter>();
        String getFilterSql = "select gf.FILTER_ID as filterId from JBPM4_GROUP_FILTER gf where gf.GROUP_ID = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(getFilterSql, new Object[] { groupId });
        // Filter ids come from the group's rows in JBPM4_GROUP_FILTER.
        for (Map<String, Object> map : list) {
            // The id is made a string by concatenation, so a null column becomes "null". An id
            // that is not a key of the filter map adds nothing.
            UserFilter filter = this.getFilter(map.get("filterId") + "");
            if (filter != null) {
                userFilters.add(filter);
            }
        }
        return userFilters;
    }

    public Map<String, UserFilter> findFilterMap() {
        return this.getJbpmUserFilterMap();
    }

    public UserFilter getFilter(String filterId) {
        return this.getJbpmUserFilterMap().get(filterId);
    }

    @SuppressWarnings("deprecation")
    private boolean match(List<UserFilter> filters, JbpmUser attachedUser, JbpmUser user) {
        for (UserFilter filter : filters) {
            if (!filter.match(attachedUser, user)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings( { "unchecked", "deprecation" })
    private Map<String, UserFilter> getJbpmUserFilterMap() {
        // The UserFilter beans are read from the default context once and then reused, so beans
        // added later are not seen.
        if (jbpmUserFilterMap == null) {
            jbpmUserFilterMap = ContextUtils.getDefaultContext().getBeansMap(UserFilter.class);
        }
        return jbpmUserFilterMap;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // The JdbcTemplate is rebuilt whenever a DataSource is set, so both always point at the
        // same source.
        jdbcTemplate = new JdbcTemplate(this.dataSource);
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setIdentitySession(IdentitySession identitySession) {
        this.identitySession = identitySession;
        // Reads processEngine, so that field must already be set when this setter runs.
        this.setDataSource(processEngine.get(DataSource.class));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void save(JbpmGroup entity) {
        // A null entity is rejected before any insert.
        AssertIllegalArgument.isNotNull(entity);
        // Inserts one JBPM4_GROUP row from the entity's id, name and type, using the DataSource
        // set in setDataSource.
        SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(dataSource);
        simpleJdbcInsert.setTableName("JBPM4_GROUP");
        simpleJdbcInsert.execute(new HashChainMap().putChain("GROUP_ID", entity.getId())
                .putChain("NAME", entity.getName()).putChain("TYPE", entity.getType()));
    }

}
