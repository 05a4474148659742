/*
 * Response to leaving a group: a boolean result at tag 0 and a reason string at tag 1. Both
 * constructors and readFrom assign the fields through the setters. The no-argument form starts
 * from false and an empty reason, so a fresh instance can be written before any value is set.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class ExitGroupResp extends EntityBase {
        public boolean result;
        public String reason;

        public ExitGroupResp() {
                setResult(false);
                setReason("");
        }

        public ExitGroupResp(boolean result, String reason) {
                 setResult(result);
                 setReason(reason);
        }

        public void setResult(boolean result) {
                this.result = result;
        }

        public boolean getResult() {
                return result;
        }

        public void setReason(String reason) {
                this.reason = reason;
        }

        public String getReason() {
                return reason;
        }

        public void writeTo(SafOutputStream bs) {
                // The order and tags here define the wire layout that readFrom expects: result
                // first, then reason.
                bs.write(result, 0);
                bs.write(reason, 1);
        }

        public void readFrom(SafInputStream bs) {
                setResult(bs.read(result, 0, false));
                setReason(bs.read(reason, 1, false));
        }
}
