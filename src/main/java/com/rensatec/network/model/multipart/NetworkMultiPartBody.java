package com.rensatec.network.model.multipart;

import com.rensatec.network.constant.MultiPartType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * It allows to submit a request that has multipart content.
 */
public class NetworkMultiPartBody {

    /**
     * Parts keep the order they were added in; getParts returns this live list.
     */
    private final List<Part> mParts = new ArrayList<>();
    private MultiPartType mMultiPartType;

    public List<Part> getParts() {
        return mParts;
    }

    public MultiPartType getMultiPartType() {
        return mMultiPartType;
    }

    public void setMultiPartType(MultiPartType multiPartType) {
        this.mMultiPartType = multiPartType;
    }

    /**
     * Builder of the multipart body.
     */
    public static final class Builder {

        private final NetworkMultiPartBody networkMultiPartBody = new NetworkMultiPartBody();

        /**
         * Sets the multipart type of the body.
         *
         * @param multipartType The multipart type.
         */
        public Builder multipartType(MultiPartType multipartType) {
            networkMultiPartBody.setMultiPartType(multipartType);
            return this;
        }

        /**
         * Add part with the given body and no headers.
         *
         * @param body The body generate the part.
         */
        public Builder addParts(byte[] body) {
            // Uses an empty header map and the application/octet-stream media type that the
            // one-argument NetworkRequestBody constructor applies.
            return addPart(new Part(new HashMap<String, String>(), new NetworkRequestBody(body)));
        }

        /**
         * Add part with the given headers and body, it's useful for cases where the headers are needed.
         *
         * @param headers The headers to generate the part.
         * @param body    The body generate the part.
         */
        public Builder addParts(HashMap<String, String> headers, NetworkRequestBody body) {
            return addPart(new Part(headers, body));
        }

        /**
         * Adds a form data part to the body.
         *
         * @param name  The form element name.
         * @param value The string value of the form data.
         * @return The builder.
         */
        public Builder addFormDataPart(String name, String value) {
            return addPart(createFormData(name, value));
        }

        /**
         * Adds a form data part to the body. All form data parts must have the same content type.
         *
         * @param name        The form element name.
         * @param filename    The form element file name.
         * @param requestBody The form data value.
         * @return The builder.
         */
        public Builder addFormDataPart(String name, String filename, NetworkRequestBody requestBody) {
            return addPart(createFormData(name, filename, requestBody));
        }

        /**
         * Add a part to the body.
         *
         * @param part The part to be added.
         */
        public Builder addPart(Part part) {
            // Null parts are rejected here, so every entry in the list is non-null.
            if (part == null) throw new NullPointerException("part == null");
            networkMultiPartBody.mParts.add(part);
            return this;
        }

        /**
         * Build the {@link NetworkMultiPartBody}.
         *
         * @return The built multipart body.
         */
        public NetworkMultiPartBody build() {
            // Returns the builder's single instance, so parts added afterwards still show up in
            // it.
            return networkMultiPartBody;
        }

        /**
         * Creates a form data request part with name and value.
         *
         * @param name  The form name for the request part.
         * @param value The value to be used for the form data object.
         */
        public static Part createFormData(String name, String value) {
            return createFormData(name, null, new NetworkRequestBody(value.getBytes(StandardCharsets.UTF_8)));
        }

        /**
         * Creates a form data request part with name, value and fileName.
         * <br/>
         * <table>
         *     <tr><td>Parts with the body and the headers empty.</td></tr>
         *     <tr><td><em>Content-Disposition: form-data; name="title"</em></td></tr>
         *     <tr><em><td>Body: PART CONTENT</td></em></tr>
         *     </table>
         * Parts with the body, the headers and the filename.
         * <table>
         *     <tr><td> <em>Content-Disposition: form-data; name=”post-_id_”; filename="image.png"</em></td></tr>
         *     <tr><em><td>Content-Type: image/png</td></em></tr>
         *     <tr><td><em>Body: PART CONTENT</em></td></tr>
         *     </table>
         * @param name     The form name for the request part.
         * @param fileName The filename for the request part.
         * @param body     The {@link NetworkRequestBody} for the request part.
         */
        public static Part createFormData(String name, @Nullable String fileName, NetworkRequestBody body) {
            // A null name is rejected, while a null fileName just leaves out the filename
            // parameter.
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            // For name "title" and file "image.png" the header value is: form-data; name="title";
            // filename="image.png".
            StringBuilder disposition = new StringBuilder("form-data; name=");
            appendQuotedString(disposition, name);

            if (fileName != null) {
                disposition.append("; filename=");
                appendQuotedString(disposition, fileName);
            }

            // Content-Disposition is the only header this part gets; the media type stays on the
            // body.
            Map<String, String> mContentDispositionPart = new HashMap<>();
            mContentDispositionPart.put("Content-Disposition", disposition.toString());

            return new Part(mContentDispositionPart, body);
        }

        /**
         * Appends the given string in quotes, escaping line breaks and quotes.
         *
         * @param target The builder to append to.
         * @param key    The string to quote.
         * @return The target builder.
         */
        static StringBuilder appendQuotedString(StringBuilder target, String key) {
            // Line breaks and double quotes are percent-encoded so a value cannot close the quotes
            // or start a new header line. For example a"b becomes "a%22b". Every other character,
            // backslash included, passes through unchanged.
            target.append('"');
            for (int i = 0, len = key.length(); i < len; i++) {
                char ch = key.charAt(i);
                switch (ch) {
                    case '\n':
                        target.append("%0A");
                        break;
                    case '\r':
                        target.append("%0D");
                        break;
                    case '"':
                        target.append("%22");
                        break;
                    default:
                        target.append(ch);
                        break;
                }
            }
            target.append('"');
            return target;
        }
    }
}
