package net.evderen.pdfpage;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class animator {
        public static final int info=0x7f050000;
    }
    public static final class color {
        public static final int busy_indicator=0x7f060003;
        public static final int button_normal=0x7f060004;
        public static final int button_pressed=0x7f060005;
        public static final int canvas=0x7f060000;
        public static final int holo_red_light=0x7f06000d;
        public static final int img_bg_frame=0x7f060010;
        public static final int page_indicator=0x7f060002;
        public static final int pdf_bottom_list_color=0x7f060068;
        public static final int seek_progress=0x7f06000c;
        public static final int seek_thumb=0x7f06000b;
        public static final int text_border_focused=0x7f06000a;
        public static final int text_border_normal=0x7f060008;
        public static final int text_border_pressed=0x7f060009;
        public static final int text_normal=0x7f060006;
        public static final int text_pressed=0x7f060007;
        public static final int toolbar=0x7f060001;
        public static final int transparent=0x7f06000f;
        public static final int white=0x7f06000e;
    }
    public static final class dimen {
        public static final int bottom_hlist_h=0x7f070000;
    }
    public static final class drawable {
        public static final int bottomlist_bg=0x7f020026;
        public static final int busy=0x7f020055;
        public static final int button=0x7f020056;
        public static final int darkdenim3=0x7f020071;
        public static final int ic_annot=0x7f02009b;
        public static final int ic_annotation=0x7f02009c;
        public static final int ic_arrow_left=0x7f02009d;
        public static final int ic_arrow_right=0x7f02009e;
        public static final int ic_arrow_up=0x7f02009f;
        public static final int ic_cancel=0x7f0200a0;
        public static final int ic_check=0x7f0200a1;
        public static final int ic_clipboard=0x7f0200a2;
        public static final int ic_dir=0x7f0200a3;
        public static final int ic_doc=0x7f0200a4;
        public static final int ic_highlight=0x7f0200a5;
        public static final int ic_link=0x7f0200a7;
        public static final int ic_list=0x7f0200a8;
        public static final int ic_magnifying_glass=0x7f0200a9;
        public static final int ic_more=0x7f0200aa;
        public static final int ic_pen=0x7f0200ab;
        public static final int ic_print=0x7f0200ac;
        public static final int ic_reflow=0x7f0200ad;
        public static final int ic_select=0x7f0200ae;
        public static final int ic_strike=0x7f0200af;
        public static final int ic_trash=0x7f0200b0;
        public static final int ic_underline=0x7f0200b1;
        public static final int ic_updir=0x7f0200b2;
        public static final int icon=0x7f0200b3;
        public static final int img_selected_bg=0x7f0200b5;
        public static final int page_num=0x7f0200ed;
        public static final int seek_progress=0x7f020127;
        public static final int seek_thumb=0x7f020128;
        public static final int ssearch=0x7f020136;
        public static final int tiled_background=0x7f02013d;
    }
    public static final class id {
        public static final int acceptButton=0x7f0900eb;
        public static final int annotType=0x7f0900ea;
        public static final int cancelAcceptButton=0x7f0900e9;
        public static final int cancelAnnotButton=0x7f0900da;
        public static final int cancelDeleteButton=0x7f0900e0;
        public static final int cancelMoreButton=0x7f0900e4;
        public static final int cancelSearch=0x7f0900d5;
        public static final int copyTextButton=0x7f0900e6;
        public static final int deleteButton=0x7f0900e2;
        public static final int deleteLabel=0x7f0900e1;
        public static final int docNameText=0x7f0900ce;
        public static final int editAnnotButton=0x7f0900e7;
        public static final int highlightButton=0x7f0900db;
        public static final int icon=0x7f09032f;
        public static final int info=0x7f0900ef;
        public static final int inkButton=0x7f0900de;
        public static final int linkButton=0x7f0900cf;
        public static final int lowerButtons=0x7f0900ec;
        public static final int moreButton=0x7f0900d3;
        public static final int name=0x7f090130;
        public static final int outlineButton=0x7f0900d1;
        public static final int page=0x7f0902c9;
        public static final int pageNumber=0x7f0900ee;
        public static final int pageSlider=0x7f0900ed;
        public static final int pdf_bottom_g_item_iv=0x7f0902d5;
        public static final int pdf_bottom_g_item_page_num=0x7f0902d7;
        public static final int pdf_bottom_g_item_progress=0x7f0902d6;
        public static final int pdf_cover_gallery_layout=0x7f0902db;
        public static final int pdf_cover_title_layout=0x7f0902da;
        public static final int printButton=0x7f0900e5;
        public static final int reflowButton=0x7f0900d0;
        public static final int root_id=0x7f09003f;
        public static final int searchBack=0x7f0900d7;
        public static final int searchButton=0x7f0900d2;
        public static final int searchForward=0x7f0900d8;
        public static final int searchText=0x7f0900d6;
        public static final int strikeOutButton=0x7f0900dd;
        public static final int switcher=0x7f0900cc;
        public static final int title=0x7f090031;
        public static final int topBar0Main=0x7f0900cd;
        public static final int topBar1Search=0x7f0900d4;
        public static final int topBar2Annot=0x7f0900d9;
        public static final int topBar3Delete=0x7f0900df;
        public static final int topBar4More=0x7f0900e3;
        public static final int topBar5Accept=0x7f0900e8;
        public static final int underlineButton=0x7f0900dc;
        public static final int webview=0x7f090001;
    }
    public static final class layout {
        public static final int buttons=0x7f030039;
        public static final int outline_entry=0x7f0300cc;
        public static final int pdf_bottom_gallery_item=0x7f0300d0;
        public static final int pdf_cover=0x7f0300d2;
        public static final int pdf_page_main=0x7f0300d5;
        public static final int picker_entry=0x7f030112;
        public static final int print_dialog=0x7f030116;
        public static final int textentry=0x7f030126;
    }
    public static final class string {
        public static final int accept=0x7f080031;
        public static final int cancel=0x7f080004;
        public static final int cannot_open_buffer=0x7f08002a;
        public static final int cannot_open_document=0x7f080027;
        public static final int cannot_open_document_Reason=0x7f080028;
        public static final int cannot_open_file_Path=0x7f080029;
        public static final int choose_value=0x7f08002d;
        public static final int copied_to_clipboard=0x7f080022;
        public static final int copy=0x7f080011;
        public static final int copy_text=0x7f080032;
        public static final int copy_text_to_the_clipboard=0x7f08002f;
        public static final int delete=0x7f080013;
        public static final int dismiss=0x7f08001a;
        public static final int document_has_changes_save_them_=0x7f080026;
        public static final int draw_annotation=0x7f080024;
        public static final int edit_annotations=0x7f080016;
        public static final int enter_password=0x7f08000a;
        public static final int entering_reflow_mode=0x7f08001e;
        public static final int fill_out_text_field=0x7f08002b;
        public static final int format_currently_not_supported=0x7f080033;
        public static final int highlight=0x7f080014;
        public static final int ink=0x7f080017;
        public static final int leaving_reflow_mode=0x7f08001f;
        public static final int library_app_name=0x7f080000;
        public static final int more=0x7f080030;
        public static final int no=0x7f08001d;
        public static final int no_further_occurrences_found=0x7f08000e;
        public static final int no_media_hint=0x7f080003;
        public static final int no_media_warning=0x7f080002;
        public static final int no_text_selected=0x7f080023;
        public static final int not_supported=0x7f08002e;
        public static final int nothing_to_save=0x7f080025;
        public static final int okay=0x7f08002c;
        public static final int outline_title=0x7f080009;
        public static final int parent_directory=0x7f08001b;
        public static final int picker_title_App_Ver_Dir=0x7f080008;
        public static final int print=0x7f080019;
        public static final int print_failed=0x7f080020;
        public static final int save=0x7f080018;
        public static final int search=0x7f080010;
        public static final int search_backwards=0x7f080005;
        public static final int search_document=0x7f080007;
        public static final int search_forwards=0x7f080006;
        public static final int searching_=0x7f08000c;
        public static final int select=0x7f08000f;
        public static final int select_text=0x7f080021;
        public static final int strike_out=0x7f080012;
        public static final int text_not_found=0x7f08000b;
        public static final int toggle_links=0x7f08000d;
        public static final int toggle_reflow_mode=0x7f080034;
        public static final int underline=0x7f080015;
        public static final int version=0x7f080001;
        public static final int yes=0x7f08001c;
    }
}
