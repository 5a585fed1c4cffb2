package ipc.stub;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side base for synchronous IBinder proxies.
 *
 * <p>Subclasses hold an {@link IBinder} and an interface descriptor string. They build request
 * parcels with {@link #newRequestParcel()} and send them with one of the transaction helpers:
 *
 * <pre>{@code
 *   Parcel p = newRequestParcel();          // writes interface token for you
 *   p.writeInt(...)
 *   transactVoid(p, CODE);                  // recycle data, recycle reply
 * }</pre>
 */
public abstract class ProxyBase implements IInterface {

    /**
     * Selects a variant; asBinder and newRequestParcel return the same value for every kind.
     */
    public final int kind;
    public final IBinder binder;
    public final String descriptor;

    /**
     * @param binder     the remote {@link IBinder} to transact on
     * @param descriptor the interface descriptor string (written as the first token of every request Parcel)
     * @param kind       variant selector; every variant returns {@code binder} from {@link #asBinder()}
     */
    public ProxyBase(IBinder binder, String descriptor, int kind) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public final IBinder asBinder() {
        switch (kind) {
            case 1:  return binder;
            default: return binder;
        }
    }

    /** Creates an empty Parcel and writes the interface descriptor token. */
    public Parcel newRequestParcel() {
        Parcel p;
        p = Parcel.obtain();
        // The token goes first so the receiving stub's enforceInterface can check it before any
        // arguments are read.
        p.writeInterfaceToken(descriptor);
        switch (kind) {
            case 1:  return p;
            default: return p;
        }
    }

    /** Void transaction; data/reply recycled unconditionally. */
    public void transactVoid(Parcel data, int code) throws RemoteException {
        // The reply is obtained before the try so the finally block can always recycle it. data is
        // recycled even when transact throws, so the caller must not touch data after this call.
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, before any result is
            // read.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Void transaction; data/reply recycled unconditionally. */
    public void transactVoidChecked(Parcel data, int code) throws RemoteException {
        // Same steps and ownership rules as transactVoid.
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Returns the filled reply Parcel; data recycled, reply left open. */
    public Parcel transactForParcel(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // The caller owns the returned reply and must recycle it after reading the results.
        return reply;
    }

    /** Returns the filled reply Parcel; data recycled, reply left open. */
    public Parcel transactForResult(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
