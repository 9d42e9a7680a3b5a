/*
 * Socket factory that Apache HttpClient uses for https in DownloadFile. It lazily builds one TLS
 * SSLContext with default key and trust managers. It opens SSL sockets either fresh in
 * connectSocket or layered over an existing socket in createSocket. Before returning either, it
 * checks the peer's host name with the platform's default HostnameVerifier; all instances compare
 * equal.
 */
package com.drarevo.android.LoadBoard;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EasySSLSocketFactory implements LayeredSocketFactory {

    private SSLContext sslcontext = null;

    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance( "TLS" );

            // Null arguments select the default key managers, trust managers and random source.
            context.init( null, null, null );
            return context;
        }
        catch ( Exception ex ) {
            throw new IOException( ex.getMessage(  ) );
        }
    }

    private static void verifyHostname( SSLSocket sslsock, String host ) throws IOException {
        // getSession completes the handshake if needed; on a mismatch the socket is closed before
        // the exception so it is not left open.
        if ( !HttpsURLConnection.getDefaultHostnameVerifier(  ).verify( host, sslsock.getSession(  ) ) ) {
            sslsock.close(  );
            throw new SSLException( "Host name verification failed for " + host );
        }
    }

    public Socket connectSocket( Socket sock, String host, int port,
                                  InetAddress localAddress, int localPort,
                                  HttpParams params )
        throws IOException {

        int cto = HttpConnectionParams.getConnectionTimeout( params );
        int sto = HttpConnectionParams.getSoTimeout( params );

        InetSocketAddress rma = new InetSocketAddress( host, port );
        // A socket passed in must already be an SSLSocket, as one returned by createSocket() is.
        SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());
        if ( localAddress != null ||  localPort > 0 ) {
            // we need to bind explicitly
            if ( localPort < 0 ) {
                localPort = 0; // indicates "any"
            }

            InetSocketAddress sopaddr = new InetSocketAddress( localAddress, localPort );
            sslsock.bind( sopaddr );
        }

        // Connects with the connect timeout, then applies the read timeout; a value of 0 from
        // params means no limit for either.
        sslsock.connect( rma, cto );
        sslsock.setSoTimeout( sto );
        verifyHostname( sslsock, host );
        return sslsock;
    }

    public Socket createSocket(  )
        throws IOException {

        // Created on first use and reused for later sockets from this instance.
        if ( sslcontext == null ) {
            sslcontext = createSslContext(  );
        }

        return( sslcontext.getSocketFactory(  ).createSocket(  ));
    }

    public boolean isSecure( Socket sock )
        throws IllegalArgumentException {

        return( true );
    }

    public Socket createSocket( Socket sock, String host, int port, boolean autoClose ) throws IOException
    {
        if ( sslcontext == null ) {
            sslcontext = createSslContext(  );
        }

        // Wraps an already connected socket; with autoClose true, closing the SSL socket also
        // closes sock.
        SSLSocket sslsock = (SSLSocket) sslcontext.getSocketFactory(  ).createSocket( sock, host, port, autoClose );
        verifyHostname( sslsock, host );
        return( sslsock );
    }

    public boolean equals( Object obj ) {
        return( ( obj != null ) && obj.getClass(  ).equals( EasySSLSocketFactory.class ));
    }

    public int hashCode() {
        return( EasySSLSocketFactory.class.hashCode(  ));
    }
}
