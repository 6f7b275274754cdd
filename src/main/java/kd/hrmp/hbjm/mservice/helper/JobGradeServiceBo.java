/*
 * Plain bean with no logic of its own: it holds a scheme id and name, a job grade name, an exist
 * flag that starts false and a job grade record, beside the inherited error and success state.
 */
package kd.hrmp.hbjm.mservice.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class JobGradeServiceBo extends MServiceBo {
	/**
	 * These key strings equal the scmId and jobgradeName field names, which are also the keys
	 * MServiceBo.toMap gives those fields.
	 */
	public static final String SCM_COL = "scmId";
	public static final String NAME_COL = "jobgradeName";

	private Long scmId;
	private String scmName;

	private String jobgradeName;
	private boolean exist = false;
	private DynamicObject jobgrade;

	public Long getScmId() {
		return scmId;
	}

	public void setScmId(Long scmId) {
		this.scmId = scmId;
	}

	public String getScmName() {
		return scmName;
	}

	public void setScmName(String scmName) {
		this.scmName = scmName;
	}

	public String getJobgradeName() {
		return jobgradeName;
	}

	public void setJobgradeName(String jobgradeName) {
		this.jobgradeName = jobgradeName;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public DynamicObject getJobgrade() {
		return jobgrade;
	}

	public void setJobgrade(DynamicObject jobgrade) {
		this.jobgrade = jobgrade;
	}
}
