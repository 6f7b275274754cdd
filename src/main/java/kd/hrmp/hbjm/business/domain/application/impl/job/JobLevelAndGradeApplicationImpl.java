/*
 * Finds grade or level rows of given schemes through JobLevelOrGradeRepository and keeps those
 * whose name, in one language, matches a wanted text. It also finds schemes by number or name
 * through HRBaseServiceHelper. The two name lookups differ only in which repository method they
 * call, and both pass through filterByLangName.
 */
package kd.hrmp.hbjm.business.domain.application.impl.job;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.business.domain.application.job.IJobLevelAndGradeApplication;
import kd.hrmp.hbjm.business.domain.repository.JobLevelOrGradeRepository;

public class JobLevelAndGradeApplicationImpl implements IJobLevelAndGradeApplication {
    @Override
    public DynamicObjectCollection getJobLevelByScmIdAndLangName(List<Long> scmIds, List<String> names, Lang lang) {
        return filterByLangName(JobLevelOrGradeRepository.getInstance().getLevelByScmIds(scmIds), names, lang);
    }

    @Override
    public DynamicObjectCollection getJobGradeByScmIdAndLangName(List<Long> scmIds, List<String> names, Lang lang) {
        return filterByLangName(JobLevelOrGradeRepository.getInstance().getGradeByScmIds(scmIds), names, lang);
    }

    /**
     * Keeps the current versions of the schemes; a scheme's earlier versions share its number and
     * name.
     */
    @Override
    public DynamicObject[] getScmByNumberOrName(Set<String> numbers, Set<String> names, String entityName) {
        // The or joins number and name into a single filter, so a scheme matching either set
        // qualifies; the second filter in the array must hold as well.
        QFilter numberOrName = new QFilter("number", "in", numbers).or(new QFilter("name", "in", names));
        return new HRBaseServiceHelper(entityName).query("id,number,name,entryentity",
                new QFilter[] {numberOrName, new QFilter("iscurrentversion", "=", Boolean.TRUE)});
    }

    /**
     * Reads each row's localized name for lang.name(), for example zh_CN, and keeps exact matches
     * only. A row with no text in that language gives null and is kept only if names holds null. A
     * kept row's name is overwritten in place with a String, so it no longer holds the
     * LocaleString with the other languages.
     */
    private DynamicObjectCollection filterByLangName(DynamicObject[] levelOrGrades, List<String> names, Lang lang) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject levelOrGrade : levelOrGrades) {
            String langName = levelOrGrade.getLocaleString("name").getItem(lang.name());
            if (names.contains(langName)) {
                levelOrGrade.set("name", langName);
                result.add(levelOrGrade);
            }
        }
        return result;
    }
}
