package com.zoho.livechat.android.listeners;

import java.util.ArrayList;

/**
 * Told the outcome of an article fetch: the stored articles, or an error code and message.
 */
public interface FAQListener {
    void onSuccess(ArrayList articles);

    void onFailure(int code, String message);
}
