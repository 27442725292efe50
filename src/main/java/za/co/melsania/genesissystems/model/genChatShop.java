/*
 * Identifies a chat shop by Code, with Name defaulting to N/A and recID left at 0.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class genChatShop implements Serializable {

        public int recID;
        /**
         * Code has no initializer, so the no-arg constructor leaves it null; equals and hashCode
         * go through Objects and cope with that, and two null-coded shops compare equal.
         */
        public String Code;
        public String Name="N/A";

        public genChatShop() {

        }

        public genChatShop(String Code) {
            this.Code = Code;
        }

        @Override
        public boolean equals(Object o) {
            if (o==null)
                return false;

            if (getClass() != o.getClass())
                return false;

            genChatShop obj = (genChatShop) o;

            if (Objects.equals(Code, obj.Code)
                    )
                return true;
            else
                return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(Code);
        }

}
