package tmpf1;

import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.entity.Json_SimpleBook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TmpF1ShelfTest {
    @Test
    public void shelf() throws Exception {
        UserDataCenterTest.resetDatabase();
        Json_SimpleBook b = new Json_SimpleBook(); b.id = "77"; b.name = "名字"; b.oprice = "1"; b.code = "C77";
        UserDataCenter.insertDownloadBook(b);
        for (Object o : BookcaseDataCenter.getBookOfFolder(BookcaseDataCenter.getRootFolderId())) {
            com.evderen.shucheng.table.ecity_userdata_favorites f = ((com.evderen.shucheng.bookcase.Bookcase_book_imp) o).getData();
            System.out.println("SHELF " + f.book.id + " " + f.book.name + " " + f.book.storeType);
        }
        System.out.println("LATEST " + BookcaseDataCenter.getLatestReadBook());
        UserDataCenterTest.resetDatabase();
    }
}
