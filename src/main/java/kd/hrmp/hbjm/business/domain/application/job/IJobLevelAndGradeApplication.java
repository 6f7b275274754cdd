package kd.hrmp.hbjm.business.domain.application.job;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;

/**
 * 职位级别与职等的应用服务
 */
public interface IJobLevelAndGradeApplication {
    /**
     * The levels of those schemes whose name in lang is one of names; each row's name is that text.
     */
    DynamicObjectCollection getJobLevelByScmIdAndLangName(List<Long> scmIds, List<String> names, Lang lang);

    /**
     * The grades of those schemes whose name in lang is one of names; each row's name is that text.
     */
    DynamicObjectCollection getJobGradeByScmIdAndLangName(List<Long> scmIds, List<String> names, Lang lang);

    /**
     * The schemes of that entity whose number or name is among those given.
     */
    DynamicObject[] getScmByNumberOrName(Set<String> numbers, Set<String> names, String entityName);
}
