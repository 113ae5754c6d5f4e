package com.lannoren.appmakerstorenative.data.network;

/**
 * The spice service for payments (points, Stripe). The server is already reached over https, so
 * it differs from ApiSpiceService only in being a service of its own.
 */
public class ApiSpiceHttpsService extends ApiSpiceService {
}
