/*
 * Routes socket notifications of the "ms.MessagingEventNotification" type. The JSON is parsed into
 * a notification. The event list is handed to the dialog store under the first event's dialog id,
 * together with two flags from the subscription manager. Once the store reports success, the
 * events are walked again so that chat-state changes can be announced by local broadcast and
 * passed to the events proxy.
 */
package com.evdedex.messaging.network.socket

import android.os.Bundle
import android.webkit.URLUtil
import com.evdedex.api.response.events.ContentEventNotification
import com.evdedex.api.response.events.MessagingEventNotification
import com.evdedex.api.response.model.Event
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.model.types.ChatState
import com.evdedex.infra.network.socket.BaseResponseHandler
import com.evdedex.infra.network.socket.BaseSocketRequest
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.model.Dialog
import org.json.JSONException
import org.json.JSONObject

internal class MessagingEventNotificationHandler constructor(internal var mController: Messaging) : BaseResponseHandler<MessagingEventNotification, BaseSocketRequest<*, *>>() {

    val TAG = "MessagingEvent"

    /**
     * Response type name that this handler reports for the notifications it parses.
     */
    override fun getAPIResponseType(): String {
        return "ms.MessagingEventNotification"
    }

    /**
     * A malformed payload is logged and turned into a null result, so the JSONException never
     * leaves this method even though it is declared.
     */
    @Throws(JSONException::class)
    override fun parse(jsonObject: JSONObject): MessagingEventNotification? {
        var messagingEventNotification: MessagingEventNotification?
        try {
            messagingEventNotification = MessagingEventNotification(jsonObject)
        } catch (e: JSONException) {
            LPMobileLog.e(TAG, e.message)
            messagingEventNotification = null
        }

        return messagingEventNotification
    }

    /**
     * Returns true on every path, including an empty body and a save that fails, so the
     * notification is always reported as handled.
     */
    override fun handle(event: MessagingEventNotification): Boolean {
        // With no events there is no dialog id to read, so nothing is saved or broadcast.
        if (event.body.isEmpty()) {
            return true
        }
        val dialogId = (event.body[0] as ContentEventNotification).dialogId //assuming all events belong to the same dialog
        val subscriptionManager = mController.getMessagingEventSubscriptionManager()
        // The subscription manager is told about the event before the save call, and its answer
        // becomes the relevance flag passed to saveMessagesResult.
        val isRelevantEvent = subscriptionManager.onReceivedEvent(dialogId)
        val isUpdateUI = mController.getMessagingEventSubscriptionManager().shouldUpdateUI(dialogId)

        // this will return with the result of saving the events in the dialog
        mController.amsDialogs.saveMessagesResult(dialogId, event.body, isRelevantEvent, isUpdateUI, object: ICallback<Dialog, Exception> {
            override fun onSuccess(result: Dialog?) {
                // take the current agent id
                val currentAgentId = mController.getOriginatorId(result!!.targetId)

                val eventList = event.body
                forLabel@ for (contentEventNotification in eventList) {
                    LPMobileLog.d(TAG, "saving message in dialog $dialogId")
                    // Events without a type are skipped.
                    val eventType = contentEventNotification.event.type
                        ?: continue

                    val originatorId = contentEventNotification.originatorId
                    when (eventType) {
                        Event.Types.ChatStateEvent -> {
                            // Chat-state events whose originator matches the originator id looked
                            // up for the dialog's target are ignored. Only other participants
                            // produce typing broadcasts.
                            if (originatorId == currentAgentId) {
                                continue@forLabel
                            }

                            val chatState = contentEventNotification.event.chatState
                            // Only COMPOSING counts as typing. A null state or any other state
                            // broadcasts false.
                            val isTyping = chatState != null &&  ChatState.COMPOSING == chatState
                            val bundle = Bundle()
                            bundle.putBoolean(AGENT_TYPING_ACTION_IS_TYPING_EXTRA, isTyping)
                            bundle.putString(ORIGINATOR_ID_EXTRA, originatorId)
                            // Receivers of AGENT_TYPING_ACTION read the typing flag and the
                            // originator id from the bundle keys defined in the companion object.
                            LocalBroadcast.sendBroadcast(AGENT_TYPING_ACTION, bundle)
                            mController.mEventsProxy.onAgentTyping(isTyping)
                            continue@forLabel
                        }
                        else -> {
                            continue@forLabel
                        }
                    }
                }
            }

            override fun onError(error: Exception?) {
                // nothing to do here
            }
        })

        return true
    }

    fun extractLinks(text: String): Array<String> {
        val links = ArrayList<String>()
        val splitMessage = text.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (splition in splitMessage) {
            if (URLUtil.isValidUrl(splition)) {
                links.add(splition)
            }
        }
        return links.toTypedArray()
    }

    /**
     * Action name and extra keys shared with broadcast receivers of typing updates.
     */
    companion object {
        private val CLASS_TAG = MessagingEventNotificationHandler::class.java.simpleName

        val AGENT_TYPING_ACTION = "agent_typing"

        val AGENT_TYPING_ACTION_IS_TYPING_EXTRA = "is_typing"
        val ORIGINATOR_ID_EXTRA = "originator_id"
    }
}
