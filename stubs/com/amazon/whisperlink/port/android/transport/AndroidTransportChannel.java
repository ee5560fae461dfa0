// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the local network channel ("inet"); its route is this machine's IPv4 address.
package com.amazon.whisperlink.port.android.transport;

import android.content.Context;

import com.amazon.whisperlink.cache.CacheTimeout;
import com.amazon.whisperlink.channel.BaseChannel;
import com.amazon.whisperlink.channel.ExternalChannel;
import com.amazon.whisperlink.model.Route;

import org.apache.thrift.transport.TTransportException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AndroidTransportChannel extends BaseChannel implements ExternalChannel {
    public AndroidTransportChannel(Context context, CacheTimeout cacheTimeout) {
        super("inet");
        this.context = context;
    }

    @Override
    public Route getRoute() throws TTransportException {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return new Route(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            throw new TTransportException(e);
        }
        return new Route(InetAddress.getLoopbackAddress().getHostAddress());
    }
}
