package app.ad;

/**
 * 带默认值的配置项, 子类按类型从 ValueSource 取值.
 */
abstract class Param {

    protected final String key;
    protected final Object defaultValue;

    Param(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    protected abstract Object resolve(String key);

    /**
     * 配置值的来源
     */
    interface ValueSource {
        Float getFloat(String key, Float defaultValue);
    }
}
