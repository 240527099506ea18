/*
 * Binder interface that carries MessageSnapshot messages between processes. Stub receives a
 * transaction, rebuilds the snapshot from the parcel and calls onMessage. Proxy writes a snapshot
 * into a parcel and sends it to a remote binder. asInterface chooses between the two, returning
 * the local object when the binder lives in this process. Calls are one-way, so a sender does not
 * wait for the receiver to handle the message.
 */
package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface IFileDownloadCallback extends android.os.IInterface {

    void onMessage(MessageSnapshot snapshot) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IFileDownloadCallback {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both sides must use
         * the same string, or the check fails.
         */
        private static final String DESCRIPTOR = "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback";
        /**
         * Transaction code for onMessage, the first code available for user transactions.
         */
        private static final int TRANSACTION_onMessage = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local implementation when
         * queryLocalInterface finds one for this descriptor, and otherwise wraps the binder in a
         * Proxy.
         */
        public static IFileDownloadCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFileDownloadCallback))) {
                return ((IFileDownloadCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    com.liulishuo.filedownloader.message.MessageSnapshot snapshot;
                    // Reads a flag before the snapshot: 0 means null, and anything else means a
                    // parcelled snapshot follows. This must mirror the writes in Proxy.onMessage.
                    if ((0 != data.readInt())) {
                        snapshot = com.liulishuo.filedownloader.message.MessageSnapshot.CREATOR.createFromParcel(data);
                    } else {
                        snapshot = null;
                    }
                    this.onMessage(snapshot);
                    return true;
                }
            }
            // Any unknown code is passed on to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IFileDownloadCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessage(com.liulishuo.filedownloader.message.MessageSnapshot snapshot) throws android.os.RemoteException {
                // The parcel comes from Parcel.obtain and is recycled in finally, even if transact
                // throws. No reply parcel is passed, because FLAG_ONEWAY returns without waiting
                // for a result.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((snapshot != null)) {
                        _data.writeInt(1);
                        snapshot.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
