/*
 * Payload classes for EventBus. Each has public fields filled by its constructor, which stores the
 * given lists and request objects as they are. In the code shown, ChineseDrugPresenter posts
 * CreateAllDrugEvent after loading a saved bill, AddOrderTypeDataEvent after adding a drug,
 * UpdateCyDataEvent when the total or remark changes, and SubmitBillSuccess after a submit. It
 * receives SearchEvent and RemoveDrugEvent. SelectedTemplateEvent.index takes the template kinds
 * defined in Constants.
 */
package com.dj.drawbill.constants;

import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;

import java.util.List;

public class Event {


    public static class EditTemplateEvent {
        public boolean edit;
        public TemplateBean template;

        public EditTemplateEvent(boolean edit, TemplateBean template) {
            this.edit = edit;
            this.template = template;
        }
    }


    public static class SubmitBillSuccess {

    }

    public static class SearchEvent {
        public String keyword;
        public int searchType;

        public SearchEvent(String keyword, int searchType) {
            this.keyword = keyword;
            this.searchType = searchType;
        }

        /**
         * Leaves searchType at 0, which is not the catalogue section the herbal presenter searches
         * on, so there the event only records the keyword.
         */
        public SearchEvent(String keyword) {
            this.keyword = keyword;
        }
    }

    public static class SelectedSectionEvent {
        public List<DrugBean> drugs;

        public SelectedSectionEvent(List<DrugBean> drugs) {
            this.drugs = drugs;
        }
    }

    public static class UpdateTypeTitleEvent {
        public String title;

        public UpdateTypeTitleEvent(String title) {
            this.title = title;
        }
    }

    public static class AddOrderTypeDataEvent {
        public String orderTypeCode;
        public List<DrugBean> drugs;

        public AddOrderTypeDataEvent(String orderTypeCode, List<DrugBean> drugs) {
            this.orderTypeCode = orderTypeCode;
            this.drugs = drugs;
        }
    }

    public static class SelectedTemplateEvent {
        public int index;
        public TemplateBean template;

        public SelectedTemplateEvent(int index, TemplateBean template) {
            this.index = index;
            this.template = template;
        }

    }

    public static class CreateAllDrugEvent {
        public OpenDrugBillReqInfo request;

        public CreateAllDrugEvent(OpenDrugBillReqInfo request) {
            this.request = request;
        }
    }

    public static class UpdateCyDataEvent {
        public OpenDrugBillReqInfo reqInfo;

        public UpdateCyDataEvent(OpenDrugBillReqInfo request) {
            this.reqInfo = request;
        }
    }

    public static class RemoveDrugEvent {
        public DrugBean drug;

        public RemoveDrugEvent(DrugBean drug) {
            this.drug = drug;
        }
    }
}
