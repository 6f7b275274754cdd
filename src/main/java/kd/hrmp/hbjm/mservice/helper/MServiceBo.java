/*
 * Base class for these service beans: it holds an error message, an error code and a success flag,
 * and can turn any subclass into a map keyed by property name. getObjectReadFields walks the class
 * chain and collects one getter for each field that has a matching bean getter and setter. The
 * public toMap overloads obtain that table and pass it to the private toMap, which invokes each
 * getter on the bean.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;

public class MServiceBo implements Serializable {
    private static final Log LOGGER = LogFactory.getLog(MServiceBo.class);

    private static final long serialVersionUID = 1L;

    private String errorMsg;

    private int errorCode;

    /**
     * Defaults to true, and errorCode defaults to 0, so a new bean counts as successful until a
     * caller sets otherwise.
     */
    private boolean success = true;

    /**
     * Null or empty input returns null. The getter table is built once, from the first element's
     * class, and reused for every element.
     */
    public static <T extends MServiceBo> List<Map<String, Object>> toMap(List<T> list) {
        if (list != null && list.size() > 0) {
            T singleData = list.get(0);

            Map<String, Method> fields = null;
            try {
                // If this lookup throws, fields stays null and every element then maps to null.
                fields = getObjectReadFields(singleData.getClass());
            } catch (Exception exception) {
                LOGGER.info("kd.hrmp.hbjm.mservice.helper.MServiceBo.getObjectReadFields error ", exception.getMessage());
            }

            List<Map<String, Object>> result = new ArrayList<>(list.size());

            for (T source : list) {
                Map<String, Object> info = toMap(source, fields);
                result.add(info);
            }

            return result;
        }

        return null;
    }

    public static <T extends MServiceBo> Map<String, Object> toMap(T info) {

        if (info == null) {
            return null;
        }

        Map<String, Method> fields = null;
        try {
            fields = getObjectReadFields(info.getClass());
        } catch (Exception exception) {
            LOGGER.info("kd.hrmp.hbjm.mservice.helper.MServiceBo.getObjectReadFields error ", exception.getMessage());
        }

        return toMap(info, fields);
    }

    /**
     * Returns null when the table is null or empty, not an empty map. The try surrounds the whole
     * loop, so if one getter throws, the entries already added are kept and the remaining ones are
     * left out.
     */
    private static <T extends MServiceBo> Map<String, Object> toMap(T data, Map<String, Method> fields) {
        if (data == null) {
            return null;
        }

        Map<String, Object> result = null;
        try {
            if (fields != null && fields.size() > 0) {
                result = new HashMap<>(fields.size());

                for (Map.Entry<String, Method> entry : fields.entrySet()) {
                    Method method = entry.getValue();
                    result.put(entry.getKey(), method.invoke(data));
                }
            }
        } catch (Exception exception) {
            LOGGER.info("kd.hrmp.hbjm.mservice.helper.MServiceBo.toMap error ", exception.getMessage());
        }

        return result;
    }

    /**
     * Each field name goes to PropertyDescriptor, which throws unless the class has a matching get
     * or is reader and a set writer. Such fields, upper-case constants among them, are logged and
     * skipped. For JobLevelGradeScmBo this yields nine keys: id, number, name, ranges, start, end,
     * errorMsg, errorCode and success.
     */
    public static Map<String, Method> getObjectReadFields(Class<?> classInfo) throws Exception {
        Class aClass = classInfo;

        PropertyDescriptor prop = null;
        Map<String, Method> result = new HashMap<>(16);

        while (aClass != null) {
            Field[] fields = aClass.getDeclaredFields();

            if (fields != null && fields.length > 0) {

                for (Field field : fields) {

                    String fieldName = field.getName();

                    if (!HRStringUtils.isEmpty(fieldName) && !HRStringUtils.equals(fieldName, "serialVersionUID")
                        && !HRStringUtils.equals(fieldName, "LOGGER")) {
                            try {
                                prop = new PropertyDescriptor(field.getName(), aClass);
                                Method readMethod = prop.getReadMethod();

                                if (readMethod != null) {
                                    result.put(field.getName(), prop.getReadMethod());
                                }
                            } catch (Exception exception) {
                                LOGGER.info("kd.hrmp.hbjm.mservice.helper.MServiceBo.getObjectReadFields error ", exception.getMessage());
                            }
                        }
                    }
            }
            // Stepping up to the superclass after each level is what picks up errorMsg, errorCode
            // and success from this class; the loop ends after Object, whose superclass is null.
            aClass = aClass.getSuperclass();
        }
        return result;
    } 

    /**
     * Builds size new instances through the no-argument constructor. An instance that fails to
     * construct is logged and left out, so the list can be shorter than size.
     */
    public static <T> List getEmptyBo(Class<T> aclass, int size) {
        List<T> datas = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            try {
                datas.add(aclass.newInstance());
            } catch (InstantiationException e) {
                LOGGER.error(e);
            } catch (IllegalAccessException e) {
                LOGGER.error(e);
            }
        }

        return datas;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Replaces the message when the current one is empty per HRStringUtils.isEmpty; otherwise
     * appends the new text on a new line, so adding "b" to "a" gives "a", a line break, then "b".
     */
    public void addErrorMsg(String errorMsg) {
        if (HRStringUtils.isEmpty(this.errorMsg)) {
            this.errorMsg = errorMsg;
        } else {
            this.errorMsg += ("\n" + errorMsg);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
