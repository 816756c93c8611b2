// The Wi-Fi transfer page: uploads a book (field "newfile") and shows the list of books on the
// device with their download (/upload/<name>) and delete (/del/<name>) links.
function show(books) {
  var table = document.getElementById("files");
  while (table.rows.length > 1) table.deleteRow(1);
  books.forEach(function (b) {
    var row = table.insertRow(-1);
    var name = encodeURIComponent(b.name);
    row.insertCell(-1).textContent = b.name;
    row.insertCell(-1).textContent = b.size;
    row.insertCell(-1).innerHTML = '<a href="/upload/' + name + '" download>下载</a>';
    var del = document.createElement("a");
    del.href = "/del/" + name;
    del.textContent = "删除";
    del.onclick = function () {
      fetch(del.href).then(function (r) { return r.json(); }).then(function (r) {
        document.getElementById("status").textContent = r.id == "1" ? "已删除" : "删除失败";
        load();
      });
      return false;
    };
    row.insertCell(-1).appendChild(del);
  });
}

function load() {
  fetch("/files").then(function (r) { return r.json(); }).then(show);
}

document.getElementById("upload").onsubmit = function () {
  var status = document.getElementById("status");
  status.textContent = "上传中…";
  fetch("/", { method: "POST", body: new FormData(this) })
    .then(function (r) { return r.json(); })
    .then(function (books) { status.textContent = "上传完成"; show(books); })
    .catch(function () { status.textContent = "上传失败"; });
  return false;
};

load();
