/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: the dislike callback. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
