/*
 * Plain bean with no logic of its own: it holds a scheme number, name and id, a list of names and
 * a name-to-id map, beside the inherited error and success state.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.util.List;
import java.util.Map;

public class JobLevelGradeInfoBo extends MServiceBo {
	/**
	 * Each key string equals the name of the field it is paired with, so it matches the key
	 * MServiceBo.toMap produces for that field.
	 */
	public static final String SCM_NUMBER = "scmNumber";
	public static final String SCM_NAME = "scmName";
	public static final String NAME = "name";

	private String scmNumber;
	private String scmName;
	private List<String> name;
	private Long scmId;
	private Map<String, Long> nameToIdMap;

	public String getScmNumber() {
		return scmNumber;
	}

	public void setScmNumber(String scmNumber) {
		this.scmNumber = scmNumber;
	}

	public String getScmName() {
		return scmName;
	}

	public void setScmName(String scmName) {
		this.scmName = scmName;
	}

	public Long getScmId() {
		return scmId;
	}

	public void setScmId(Long scmId) {
		this.scmId = scmId;
	}

	public List<String> getName() {
		return name;
	}

	public void setName(List<String> name) {
		this.name = name;
	}

	public Map<String, Long> getNameToIdMap() {
		return nameToIdMap;
	}

	public void setNameToIdMap(Map<String, Long> nameToIdMap) {
		this.nameToIdMap = nameToIdMap;
	}

}
