/*
 * Defines a Binder contract for scheduling, cancelling, listing and looking up jobs and for
 * enqueuing a work item, together with its stub and proxy. Every method takes a userId as its
 * first argument. The proxy writes arguments in declaration order, with each Parcelable prefixed
 * by a 1/0 presence flag. The stub's onTransact reads them back in the same order, calls the
 * abstract method, and writes the result after a no-exception marker. asInterface hands out the
 * local stub when it is in the same process and a proxy otherwise, and both sides rethrow failures
 * unchecked.
 */
package app.ad;

import android.app.job.JobInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.lody.virtual.remote.VJobWorkItem;

import java.util.List;

public interface JobService extends IInterface {
    /**
     * The int result comes back unchanged through the reply parcel; what it means is up to the
     * implementing stub.
     */
    int schedule(int userId, JobInfo jobInfo);

    void cancel(int userId, int jobId);

    void cancelAll(int userId);

    List<JobInfo> getAllPendingJobs(int userId);

    /**
     * May return null; in that case the reply carries only a flag of 0.
     */
    JobInfo getPendingJob(int userId, int jobId);

    /**
     * Either job or work may be null, because each is sent behind its own presence flag.
     */
    int enqueue(int userId, JobInfo job, VJobWorkItem work);

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class JobServiceStub extends Binder implements JobService {
        private static final String DESCRIPTOR = "com.lody.virtual.server.interfaces.IJobService";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, so a new method takes the
         * next free offset. Both ends must agree on every number.
         */
        static final int TRANSACTION_schedule = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAllPendingJobs = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getPendingJob = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_enqueue = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public JobServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder, the local stub for an in-process binder, and a
         * JobServiceProxy for anything else.
         */
        public static JobService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof JobService)) {
                return (JobService) iinterface;
            }
            return new JobServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    case TRANSACTION_schedule:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so userId is read before the
                        // presence flag. For example, userId 10 with a job gives a parcel of
                        // token, 10, 1, then the job fields.
                        int schedule = schedule(
                                data.readInt(),
                                0 != data.readInt() ? JobInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(schedule);
                        return true;
                    case TRANSACTION_cancel:
                        data.enforceInterface(DESCRIPTOR);
                        // userId is read before jobId, matching the order in which the proxy's
                        // cancel writes them.
                        cancel(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAll:
                        data.enforceInterface(DESCRIPTOR);
                        cancelAll(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAllPendingJobs:
                        data.enforceInterface(DESCRIPTOR);
                        List<JobInfo> pendingJobs = getAllPendingJobs(data.readInt());
                        reply.writeNoException();
                        // writeTypedList writes a count followed by each element behind a presence
                        // flag. A null list is written as count -1, which createTypedArrayList on
                        // the proxy turns back into null.
                        reply.writeTypedList(pendingJobs);
                        return true;
                    case TRANSACTION_getPendingJob:
                        data.enforceInterface(DESCRIPTOR);
                        JobInfo pendingJob = getPendingJob(data.readInt(), data.readInt());
                        reply.writeNoException();
                        if (pendingJob != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE marks the JobInfo as a return value,
                            // as the filterIntent reply does.
                            pendingJob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_enqueue:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads userId, then the job flag and job, then the work flag and work
                        // item. This mirrors the proxy's enqueue, so swapping any two writes there
                        // would misread the parcel here.
                        int enqueue = enqueue(
                                data.readInt(),
                                0 != data.readInt() ? JobInfo.CREATOR.createFromParcel(data) : null,
                                0 != data.readInt() ? VJobWorkItem.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(enqueue);
                        return true;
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
            // The erased cast lets a checked exception such as RemoteException leave onTransact
            // and the proxy methods even though they declare none.
            throw (T) thrown;
        }

        private static class JobServiceProxy implements JobService {
            /**
             * The binder of the remote stub; every call is sent through it with transact.
             */
            private IBinder mRemote;

            JobServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int schedule(int userId, JobInfo jobInfo) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // userId is written right after the token, because every stub case reads
                        // it first.
                        data.writeInt(userId);
                        if (jobInfo != null) {
                            data.writeInt(1);
                            // The flag 0 marks JobInfo as an ordinary argument, not a return
                            // value.
                            jobInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(JobServiceStub.TRANSACTION_schedule, data, reply, 0);
                        reply.readException();
                        // Read only after readException has confirmed that the remote call did not
                        // throw.
                        return reply.readInt();
                    } finally {
                        // Both pooled parcels are recycled in finally, whether the call returns or
                        // throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            @Override
            public void cancel(int userId, int jobId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        // The order userId then jobId must match the two readInt calls in the
                        // stub's cancel case.
                        data.writeInt(jobId);
                        mRemote.transact(JobServiceStub.TRANSACTION_cancel, data, reply, 0);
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
            public void cancelAll(int userId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        mRemote.transact(JobServiceStub.TRANSACTION_cancelAll, data, reply, 0);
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
            public List<JobInfo> getAllPendingJobs(int userId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        mRemote.transact(JobServiceStub.TRANSACTION_getAllPendingJobs, data, reply, 0);
                        reply.readException();
                        // Returns null when the stub sent a null list, and an empty list when it
                        // sent a count of 0.
                        return reply.createTypedArrayList(JobInfo.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public JobInfo getPendingJob(int userId, int jobId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        data.writeInt(jobId);
                        mRemote.transact(JobServiceStub.TRANSACTION_getPendingJob, data, reply, 0);
                        reply.readException();
                        // A flag of 0 means the remote lookup returned null, so no JobInfo follows
                        // in the reply.
                        return 0 != reply.readInt() ? JobInfo.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public int enqueue(int userId, JobInfo jobInfo, VJobWorkItem workItem) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        // Each nullable argument gets its own flag, so a null job and a present
                        // work item are sent as 0, 1, then the work item's fields.
                        if (jobInfo != null) {
                            data.writeInt(1);
                            jobInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (workItem != null) {
                            data.writeInt(1);
                            workItem.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(JobServiceStub.TRANSACTION_enqueue, data, reply, 0);
                        reply.readException();
                        // The int written by the stub after its no-exception marker, returned
                        // as-is.
                        return reply.readInt();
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
