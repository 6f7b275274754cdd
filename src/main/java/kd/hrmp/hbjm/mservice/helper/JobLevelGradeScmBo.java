/*
 * Summarises one scheme: its id, number, localized name, a list of range rows and a start and end
 * position, together with the inherited error and success state. toMapInfo copies these into a map
 * unchanged. toMapInfoExcludeCols first passes the range rows through dealRangs, which blanks the
 * listed columns on every row.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class JobLevelGradeScmBo extends MServiceBo {
	private Long id;
	private String number;
	private ILocaleString name;
	List<DynamicObject> ranges;
	/**
	 * Both positions hold -1 until a caller sets them.
	 */
	private int start = -1;
	private int end = -1;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public ILocaleString getName() {
		return name;
	}

	public void setName(ILocaleString name) {
		this.name = name;
	}

	public List<DynamicObject> getRanges() {
		return ranges;
	}

	public void setRanges(List<DynamicObject> ranges) {
		this.ranges = ranges;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public static Map<String, Object> toMapInfo(JobLevelGradeScmBo source) {
		if (source == null) {
			return null;
		}

		Map<String, Object> info = new HashMap<>(32);
		info.put("errorMsg", source.getErrorMsg());
		info.put("errorCode", source.getErrorCode());
		info.put("success", source.isSuccess());
		info.put("id", source.getId());
		info.put("number", source.getNumber());
		info.put("name", source.getName());
		info.put("ranges", source.getRanges());
		info.put("start", source.getStart());
		info.put("end", source.getEnd());

		return info;
	}

	/**
	 * The rows are changed in place, not copied, so after this call the source object's own ranges
	 * also have the excluded columns set to null.
	 */
	public static Map<String, Object> toMapInfoExcludeCols(JobLevelGradeScmBo source, String[] rangCols) {
		if (source == null) {
			return null;
		}

		Map<String, Object> info = new HashMap<>(32);
		info.put("errorMsg", source.getErrorMsg());
		info.put("errorCode", source.getErrorCode());
		info.put("success", source.isSuccess());
		info.put("id", source.getId());
		info.put("number", source.getNumber());
		info.put("name", source.getName());
		info.put("ranges", dealRangs(source.getRanges(), rangCols));
		info.put("start", source.getStart());
		info.put("end", source.getEnd());

		return info;
	}

	/**
	 * Returns the same list it receives; a null or empty list or column array leaves the rows
	 * untouched. With two rows and one column name, set(col, null) runs twice.
	 */
	public static List<DynamicObject> dealRangs(final List<DynamicObject> rangs, String[] rangCols) {
		if (rangs == null || rangs.size() <= 0 || rangCols == null || rangCols.length <= 0) {
			return rangs;
		}

		for (final DynamicObject dyn : rangs) {
			for (String col : rangCols) {
				dyn.set(col, null);
			}
		}

		return rangs;
	}
}
