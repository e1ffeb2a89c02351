/*
 * A parcelable WCM request that fetches, with a single GET, the URL held in the string resource
 * R.string.wcm_phonebook_type. execute creates the shared WcmClient.instance if it is still null,
 * builds the URL and sends the request through HttpClient. Both constructors only forward their
 * argument to WcmRequest.
 */
package se.belleto.calritix.customerservice.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.service.HttpClient;
import se.belleto.calritix.common.service.HttpServiceResponse;
import se.belleto.calritix.common.service.rest.RestProtocolException;
import se.belleto.calritix.common.service.wcm.WcmClient;
import se.belleto.calritix.common.service.wcm.WcmRequest;
import se.belleto.calritix.core.datamodels.HttpMethod;
import se.belleto.calritix.core.network.EndpointType;

public class WcmPhoneBookRequest extends WcmRequest
{
	/**
	 * Lets Android rebuild the request from a Parcel; the parcel constructor hands the Parcel to
	 * WcmRequest to read.
	 */
	public static final Parcelable.Creator<WcmPhoneBookRequest> CREATOR = new Parcelable.Creator<WcmPhoneBookRequest>()
	{
		@Override
		public WcmPhoneBookRequest createFromParcel(Parcel in)
		{
			return new WcmPhoneBookRequest(in);
		}

		@Override
		public WcmPhoneBookRequest[] newArray(int size)
		{
			return new WcmPhoneBookRequest[size];
		}
	};

	public WcmPhoneBookRequest(int action_timestamp)
	{
		super(action_timestamp);
	}

	public WcmPhoneBookRequest(Parcel data)
	{
		super(data);
	}

	@Override
	public final HttpServiceResponse execute() throws MalformedURLException, RestProtocolException
	{
		// Lazily create the shared WCM client
		if (WcmClient.instance == null)
		{
			WcmClient.instance = new WcmClient();
		}
		// new URL throws MalformedURLException if the resource string is not a valid URL, and that
		// exception propagates out of execute.
		URL url = new URL(WcmRequest.getString(R.string.wcm_phonebook_type));
		// Builds a GET request for the Wcm endpoint type. The null arguments and the trailing true
		// are passed to HttpClient unchanged, and whatever send returns, or throws as
		// RestProtocolException, goes straight back to the caller.
		return HttpClient.send(HttpClient.createRequest(null, url, HttpMethod.GET, EndpointType.Wcm), null, true);
	}
}
