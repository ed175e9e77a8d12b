// Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery, not served by any registry): the query built by
// DataSupport.where(clause, values...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions.length > 0 ? conditions[0] : null, DataSupport.args(conditions));
    }
}
