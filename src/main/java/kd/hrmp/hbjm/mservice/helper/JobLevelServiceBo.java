/*
 * Plain bean with no logic of its own, the job-level counterpart of JobGradeServiceBo: it holds a
 * scheme id and name, a job level name, an exist flag that starts false and a job level record,
 * beside the inherited error and success state.
 */
package kd.hrmp.hbjm.mservice.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class JobLevelServiceBo extends MServiceBo {
	/**
	 * These key strings equal the scmId and joblevelName field names, which are also the keys
	 * MServiceBo.toMap gives those fields.
	 */
	public static final String SCM_COL = "scmId";
	public static final String NAME_COL = "joblevelName";

	private Long scmId;
	private String scmName;

	private String joblevelName;
	private boolean exist = false;
	private DynamicObject joblevel;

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

	public String getJoblevelName() {
		return joblevelName;
	}

	public void setJoblevelName(String joblevelName) {
		this.joblevelName = joblevelName;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public DynamicObject getJoblevel() {
		return joblevel;
	}

	public void setJoblevel(DynamicObject joblevel) {
		this.joblevel = joblevel;
	}
}
