/*
 * Float-valued Param: the constructor hands key and default to the superclass, and resolve asks a
 * ValueSource's getFloat.
 */
package app.ad;

final class FloatParam extends Param {

    FloatParam(String key, Float defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected final Object resolve(String key) {
        return ((Param.ValueSource)null).getFloat(this.key, (Float)this.defaultValue);
    }

}
