/*
 * Wraps a PlayHaven content request as a full-screen ad for AdMgr. The constructor sets the
 * PlayHaven credentials and builds one request for the placement. LoadAd preloads it, and the
 * listener reports received content as success and "no content" as failure. On failure it nulls
 * the request, so Show does nothing afterwards. Show sends the request; when the content is
 * displayed the manager's other ad is hidden and the show count rises.
 */
package com.engine;

import android.app.Activity;

import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import v2.com.playhaven.listeners.PHContentRequestListener;
import v2.com.playhaven.model.PHContent;
import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.content.PHContentRequest;

public class Playheaven implements FullAdObj
{
    AdMgr admgr = null;

    PHPublisherContentRequest request = null;

    private PHContentRequestListener listener = new PHContentRequestListener()
    {
        @Override
        public void onSentContentRequest(PHContentRequest phContentRequest)
        {
        }

        @Override
        public void onReceivedContent(PHContentRequest phContentRequest, PHContent phContent)
        {
        	if(request != null)
				admgr.onFullAdFinish(Playheaven.this, true, false);
        }

        @Override
        public void onWillDisplayContent(PHContentRequest phContentRequest, PHContent phContent)
        {
        }

        @Override
        public void onDismissedContent(PHContentRequest phContentRequest, PHContentRequest.PHDismissType phDismissType)
        {
            admgr.showAd();
            // The manager's current full ad is cleared before a new request is queued, so the next
            // preload starts from a clean state.
            admgr.ClearCurFullAd();
            // The placement is read from the used request before it is replaced, and a new request
            // object is built because the old one has already been sent.
            request = new PHPublisherContentRequest(context, request.placement);
            request.setOnContentListener(listener);
            request.preload();
        }

        @Override
        public void onFailedToDisplayContent(PHContentRequest phContentRequest, PHError phError) {
        }

        @Override
        public void onDisplayedContent(PHContentRequest phContentRequest, PHContent phContent)
        {
    		admgr.hideAd();
    		admgr.fullAdShowTimes++;
        }

        @Override
        public void onNoContent(PHContentRequest phContentRequest)
        {
        	// 预加载没有FullAd
        	if(request != null)
        	{
            	request = null;
            	admgr.onFullAdFinish(Playheaven.this, false, false);
        	}
        }
    };

    Activity context;
    public Playheaven(String token, String secret, String placement, AdMgr mgr, Activity activity)
    {
        admgr = mgr;
        context = activity;
        // These are static fields on PHConfig, so they apply to every PlayHaven request in the
        // app, not only this one.
        PHConfig.token = token;
        PHConfig.secret = secret;
        request = new PHPublisherContentRequest(context, placement);
        request.setOnContentListener(listener);
    }

    @Override
    public void OnStart()
    {
    }

    @Override
    public void OnStop()
    {
    }

    @Override
    public void OnDestroy()
    {
    }

    @Override
    public void Show(boolean show)
    {
        if(show&&request!=null)
        {
			request.send();
        }
    }

    @Override
    public void LoadAd()
    {
		request.preload();
    }

}
