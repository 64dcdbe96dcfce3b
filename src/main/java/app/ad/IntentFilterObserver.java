/*
 * Defines a Binder contract for passing an Intent to a remote filter and for storing and fetching
 * one observer binder, along with the stub and proxy that carry these calls between processes. A
 * caller gets an implementation through asInterface, which returns the local object when the
 * binder lives in the same process and a proxy otherwise. The proxy writes the interface token and
 * the arguments into a Parcel and transacts with a fixed code. The stub's onTransact checks that
 * token, reads the arguments in the same order, calls the abstract method, and writes a
 * no-exception marker before any result.
 */
package app.ad;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public interface IntentFilterObserver extends IInterface {
    /**
     * Handle a filtered Intent.
     *
     * @param intent        the intent being filtered
     */
    Intent filterIntent(Intent intent);
    
    /**
     * Set the observer.
     * 
     * @param observer the observer binder
     */
    void registerObserver(IBinder observer);
    
    /**
     * Retrieves the currently set observer.
     * @return the observer binder
     */
    IBinder getObserver();

    /**
     * Server-side base: a subclass implements the three methods, and onTransact turns each
     * incoming parcel into one call to them.
     */
    abstract class IntentFilterObserverStub extends Binder implements IntentFilterObserver {
        private static final String DESCRIPTOR = "com.lody.virtual.server.interfaces.IIntentFilterObserver";
        /**
         * FIRST_CALL_TRANSACTION is 1, so codes 1 to 3 are the first three user codes. The proxy
         * and stub share these constants, so both ends always agree on each number.
         */
        static final int TRANSACTION_filterIntent = 1;
        static final int TRANSACTION_setObserver = 2;
        static final int TRANSACTION_getObserver = 3;

        public IntentFilterObserverStub() {
            // attachInterface records this object under DESCRIPTOR, so queryLocalInterface on this
            // binder returns it and in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }


        public static IntentFilterObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder is a stub in this process, so its methods can be
            // called directly.
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IntentFilterObserver)) {
                return (IntentFilterObserver) iinterface;
            }
            return new IntentFilterObserverProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    // Descriptor queries are answered without a token check, because they carry no
                    // interface token.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    case TRANSACTION_filterIntent:
                        data.enforceInterface(DESCRIPTOR);
                        // The Intent arrives as a presence flag followed by its fields when the
                        // flag is 1. A flag of 0 hands null to filterIntent.
                        Intent intent = filterIntent(
                                0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null);
                        // The no-exception marker must precede the result, because the proxy's
                        // readException consumes it before reading any value.
                        reply.writeNoException();
                        if (intent != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE marks the Intent as a return value
                            // rather than an argument.
                            intent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_setObserver:
                        data.enforceInterface(DESCRIPTOR);
                        // Both setObserver requests and registerObserver calls use this code.
                        // readStrongBinder returns null when the proxy wrote a null binder.
                        registerObserver(data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getObserver: {
                        data.enforceInterface(DESCRIPTOR);
                        IBinder observer = getObserver();
                        reply.writeNoException();
                        reply.writeStrongBinder(observer);
                        return true;
                    }
                }
                // Codes not handled above fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable (including checked RemoteException) without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // At each call site T is inferred as RuntimeException, and the cast is erased at
            // runtime, so the original throwable propagates unchanged. The declared return type
            // lets callers write throw, so the compiler sees that the branch ends.
            throw (T) thrown;
        }

        /**
         * Client-side wrapper: each method packs its arguments, blocks on transact and unpacks the
         * reply.
         */
        private static class IntentFilterObserverProxy implements IntentFilterObserver {
            private IBinder mRemote;

            IntentFilterObserverProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token that is written at the head of every request parcel.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public Intent filterIntent(Intent intent) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The token written here is what enforceInterface checks on the stub side,
                        // so it must come first in the parcel.
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (intent != null) {
                            data.writeInt(1);
                            intent.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(IntentFilterObserverStub.TRANSACTION_filterIntent, data, reply, 0);
                        // Rethrows an exception that the remote side wrote into the reply.
                        // Otherwise it consumes the no-exception marker so the result can be read.
                        reply.readException();
                        return 0 != reply.readInt() ? Intent.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        // Parcels come from a shared pool and are returned in finally, so they go
                        // back even when transact or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void registerObserver(IBinder observer) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeStrongBinder(observer);
                        // registerObserver travels under the setObserver code, and the stub maps
                        // that code back to registerObserver.
                        mRemote.transact(IntentFilterObserverStub.TRANSACTION_setObserver, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public IBinder getObserver() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(IntentFilterObserverStub.TRANSACTION_getObserver, data, reply, 0);
                        reply.readException();
                        return reply.readStrongBinder();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

        }
    }
}
