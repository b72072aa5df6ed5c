/*
 * Base for the jBPM services: it holds the ProcessEngine and derives from it the
 * HibernatePersistence that subclasses use for HQL queries. setProcessEngine must run before any
 * subclass query, as it is the only place either field is set.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.persistece.hibernate.HibernatePersistence;
import com.dalvelia.persistece.hibernate.HibernatePersistenceImpl;
import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMService;

import org.hibernate.SessionFactory;
import org.jbpm.api.ProcessEngine;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class JBPMServiceImpl implements JBPMService {

    protected ProcessEngine processEngine;
    protected HibernatePersistence hibernatePersistence;

    /**
     * True only for the exact string "task"; null or any other case gives false.
     */
    protected boolean isTask(String activityType) {
        return "task".equals(activityType);
    }
    
    /**
     * Takes the first that the engine supplies: a HibernatePersistence, else one built on a
     * HibernateTemplate, else one built on a SessionFactory; with none of the three a
     * WorkflowException is thrown, after processEngine has already been assigned.
     */
    public void setProcessEngine(ProcessEngine processEngine) {
        this.processEngine = processEngine;
        this.hibernatePersistence = processEngine
                .get(HibernatePersistence.class);
        if (hibernatePersistence != null) {
            return;
        }
        HibernateTemplate hibernateTemplate = processEngine
                .get(HibernateTemplate.class);
        if (hibernateTemplate != null) {
            HibernatePersistenceImpl hibernatePersistenceImpl = new HibernatePersistenceImpl();
            hibernatePersistenceImpl.setHibernateTemplate(hibernateTemplate);
            this.hibernatePersistence = hibernatePersistenceImpl;
            return;
        }
        SessionFactory sessionFactory = processEngine
                .get(SessionFactory.class);
        if (sessionFactory != null) {
            HibernatePersistenceImpl hibernatePersistenceImpl = new HibernatePersistenceImpl();
            hibernatePersistenceImpl.setSessionFactory(sessionFactory);
            this.hibernatePersistence = hibernatePersistenceImpl;
            return;
        }
        throw new WorkflowException(
                "processEngine无法获取到HibernatePersistence、HibernateTemplate、SessionFactory中的任何一个");
    }
    
    public ProcessEngine getProcessEngine() {
        return processEngine;
    }

}
